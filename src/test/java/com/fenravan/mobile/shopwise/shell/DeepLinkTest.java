/*
 * Resolves an outside https deal URL through the package manager and checks that MainActivity is
 * its handler. It then launches MainActivity with that intent. MainActivity must start
 * SecondaryActivity on the deal detail, whose title loads from the backend. The link's yp*
 * parameters must also reach the page name.
 */
package com.fenravan.mobile.shopwise.shell;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.TextView;

import com.fenravan.mobile.shopwise.R;
import com.fenravan.mobile.shopwise.base.MainActivity;
import com.fenravan.mobile.shopwise.base.SecondaryActivity;
import com.fenravan.mobile.shopwise.testing.BackendRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A site URL opened from outside shows its screen in the app, carrying the link's campaign. */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkTest {

    @Rule
    public BackendRule backend = new BackendRule();

    @Test
    public void aDealUrlOpensTheDealDetailWithItsCampaign() throws Exception {
        Shell.returningUser(true);
        Intent view = new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://shopwise-en.example/deals/40-off-wireless-headphones-301?ypsource=newsletter&ypmedium=email&ypcampaign=spring"));
        // Resolving through the package manager checks that the manifest's intent filters accept
        // this https host and path.
        ResolveInfo handler = Shell.app().getPackageManager().resolveActivity(view, 0);
        assertEquals(MainActivity.class.getName(), handler.activityInfo.name);

        // opened from a mail app that names itself by its package, a referrer with no scheme
        view.putExtra(Intent.EXTRA_REFERRER_NAME, "com.example.mail");
        // setClassName pins the intent to the resolved activity, so MainActivity receives the view
        // intent as the system would deliver it.
        MainActivity main = Shell.startMain(view.setClassName(Shell.app(), handler.activityInfo.name));
        final SecondaryActivity detail = Shell.open(SecondaryActivity.class, Shell.started(main, SecondaryActivity.class));
        final TextView title = (TextView) detail.findViewById(R.id.deal_detail_title);
        BackendRule.waitFor(() -> title.getText().length() > 0);
        assertEquals("40% off wireless headphones", title.getText().toString());
        // The link carries no ypcontent, so that field ends empty.
        assertEquals("deal&ypsource=newsletter&ypmedium=email&ypcampaign=spring&ypcontent=", detail.getPageNameWithCampaign("deal"));
    }
}
