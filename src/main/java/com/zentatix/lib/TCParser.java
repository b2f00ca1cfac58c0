/*
 * Turns a configuration string into a TCContainer in one forward pass of an XmlPullParser, keeping
 * the last container and tag seen as state. Only start tags drive the pass: container creates the
 * result, tag appends to it, and variable adds a parameter to the current tag. The class also
 * provides the reference finder that resolving uses.
 */
package com.zentatix.lib;

import android.util.Log;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads a container configuration (XML):
 * <pre>
 * &lt;container siteID="1206" frequency="86400000"&gt;
 *   &lt;tag libID="-1" url="https://hits.example/pv"&gt;
 *     &lt;variable key="page"&gt;#pg_name#&lt;/variable&gt;
 *   &lt;/tag&gt;
 * &lt;/container&gt;
 * </pre>
 * frequency is the refresh period in milliseconds. Each variable becomes one parameter of its tag,
 * in document order.
 */
public class TCParser {
    /**
     * Compiled once and shared; a new Matcher is made on each call, so several threads may call
     * getDynamicVariables.
     */
    private static final Pattern DYNAMIC_VARIABLE = Pattern.compile(TCConstants.kTCPatternDynamicVariable);

    private final String configuration;

    public TCParser(String configuration) {
        this.configuration = configuration;
    }

    /**
     * Null when the configuration is not well-formed or has no container element.
     */
    public TCContainer parse() {
        TCContainer container = null;
        TCTag tag = null;
        try {
            final XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(configuration));
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }
                switch (parser.getName()) {
                    case "container":
                        container = new TCContainer();
                        // A non-numeric siteID or frequency throws NumberFormatException, and
                        // parse then returns null.
                        container.siteID = Integer.parseInt(parser.getAttributeValue(null, "siteID"));
                        container.frequency = Double.parseDouble(parser.getAttributeValue(null, "frequency"));
                        break;
                    case "tag":
                        tag = new TCTag();
                        tag.libID = parser.getAttributeValue(null, "libID");
                        tag.url = parser.getAttributeValue(null, "url");
                        // A tag that comes before any container element is parsed but kept
                        // nowhere, and a second container element starts a new, empty result.
                        if (container != null) {
                            container.tags.add(tag);
                        }
                        break;
                    case "variable":
                        // Variables outside any tag are skipped; a variable that follows a closed
                        // tag still goes to that tag, because tag is never reset.
                        if (tag != null) {
                            // nextText moves the parser onto the end tag, so the loop's next()
                            // continues after it; a repeated key keeps its first position but
                            // takes its last value.
                            tag.dynamicStore.put(parser.getAttributeValue(null, "key"), parser.nextText());
                        }
                        break;
                }
            }
        } catch (XmlPullParserException | IOException | NumberFormatException e) {
            TCLogger.getInstance().logMessage("Error parsing configuration: " + e.getMessage(), Log.ERROR);
            return null;
        }
        return container;
    }

    /**
     * The #VAR# references in a value, in order. "a#x#b#y#" gives [#x#, #y#].
     */
    public static List<String> getDynamicVariables(String value) {
        final List<String> variables = new ArrayList<>();
        final Matcher matcher = DYNAMIC_VARIABLE.matcher(value);
        while (matcher.find()) {
            variables.add(matcher.group());
        }
        return variables;
    }
}
