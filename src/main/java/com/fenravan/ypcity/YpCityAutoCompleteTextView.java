/*
 * A single-line text field that fetches city suggestions from a remote autosuggest service as the
 * user types and reports the chosen city through a listener. On each text change it builds a
 * Volley-based request that cancels earlier tagged requests and then calls execute on itself, and
 * the reply replaces the adapter's list. The adapter's filter passes that list through unchanged,
 * so the dropdown shows whatever the server returned. While the field is empty, onDraw rebuilds
 * the hint once, prefixing it with an optional icon. Any text change clears that flag, so the hint
 * is built again later.
 */
package com.fenravan.ypcity;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Editable;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.RequestQueue.RequestFilter;
import com.fenravan.mobile.shopwise.SWApplication;
import com.fenravan.utils.network.GsonRequest;
import com.fenravan.ypcity.YpCityAutoCompleteTextView.YpCityAutoSuggestRequest.OnSuggestionsReceivedListener;
import com.fenravan.ypcity.YpCityAutoCompleteTextView.YpCitySuggestionsReponse.YPCity;
import com.fenravan.ypcity.model.City;

import java.util.ArrayList;
import java.util.List;

public class YpCityAutoCompleteTextView extends AutoCompleteTextView
        implements OnItemClickListener {

    private SuggestionsAdapter mSuggestionsAdapter;
    /**
     * Layout resource for suggestion rows; 0 means the default autosuggest_item layout is used,
     * and the layout's root must be a TextView.
     */
    private int mSuggestionAdapterTextViewResource;
    /**
     * Drawable drawn before the hint text; only values above 0 add an icon.
     */
    private int mHintIconResource;
    /**
     * True once buildHint has run for the current empty state; every text change sets it back to
     * false.
     */
    private boolean mHintBuilt;
    /**
     * Receives selections; onItemClick throws if this is still null when a suggestion is tapped.
     */
    private OnCitySelectedListener mOnCitySelectedListener;

    public YpCityAutoCompleteTextView(Context context) {
        super(context);
        init();
    }

    public YpCityAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public YpCityAutoCompleteTextView(Context context, AttributeSet attrs,
                                     int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public int getSuggestionTextViewResource() {
        return mSuggestionAdapterTextViewResource;
    }

    public void setSuggestionTextViewResource(int textViewResource) {
        mSuggestionAdapterTextViewResource = textViewResource;
    }

    public int getHintIconResource() {
        return mHintIconResource;
    }

    public void setHintIconResource(int hintIconResource) {
        this.mHintIconResource = hintIconResource;
    }

    /**
     * Shared by all three constructors: forces one line, turns off keyboard suggestions, and
     * attaches the adapter, the text watcher and this view as its own item-click listener.
     */
    private void init() {
        this.setMaxLines(1);
        this.setSingleLine(true);
        this.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);

        mSuggestionsAdapter = new SuggestionsAdapter();
        this.setAdapter(mSuggestionsAdapter);

        this.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                mHintBuilt = false;

                // The request executes from its own constructor, so creating it is enough and no
                // reference is kept; the query is the whole current text, not just the changed
                // part.
                new YpCityAutoSuggestRequest(getContext(),
                        s.toString(), new OnSuggestionsReceivedListener() {
                    @Override
                    public void onSuggestionsReceived(
                            YpCitySuggestionsReponse response) {
                        if (getContext() != null) {
                            // The list is replaced rather than appended, so suggestions for an
                            // older query do not mix with the new ones.
                            mSuggestionsAdapter.clear();
                            mSuggestionsAdapter.addAll(response
                                    .getSuggestedValues());
                            mSuggestionsAdapter.notifyDataSetChanged();
                        }
                    }
                });

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        this.setOnItemClickListener(this);

    }

    private void buildHint() {
        // The leading space is the placeholder character the ImageSpan draws over, putting the
        // icon before the text.
        SpannableStringBuilder hint = new SpannableStringBuilder(" ");
        if (this.getHint() != null) {
            // Trimming drops the space added by an earlier build, so repeated builds keep exactly
            // one leading space; e.g. " Where?" becomes "Where?" and then " Where?" again.
            hint.append(this.getHint().toString().trim());
        }
        if (mHintIconResource > 0) {
            Drawable icon = getResources().getDrawable(mHintIconResource);
            // ImageSpan needs explicit bounds; the drawable's natural size is used.
            icon.setBounds(0, 0, icon.getIntrinsicWidth(),
                    icon.getIntrinsicHeight());
            // The span covers only index 0, the placeholder space.
            hint.setSpan(new ImageSpan(icon), 0, 1,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        this.setHint(hint);
        mHintBuilt = true;
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // The hint is built only while the field is empty and not yet built, so it is not
        // recreated on every frame.
        if (this.getText().length() == 0 && !mHintBuilt) {
            buildHint();
        }
        super.onDraw(canvas);
    }

    public OnCitySelectedListener getOnCitySelectedListener() {
        return mOnCitySelectedListener;
    }

    public void setOnCitySelectedListener(
            OnCitySelectedListener onCitySelectedListener) {
        this.mOnCitySelectedListener = onCitySelectedListener;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        if (mOnCitySelectedListener != null) {

            // Position indexes the adapter's current list; the City is made from the display value
            // and the coordinates read from geoCode.
            YPCity ypCity = (YPCity) mSuggestionsAdapter.getItem(position);
            mOnCitySelectedListener.onCitySelected(new City(ypCity.getValue(),
                    ypCity.getLatitude(), ypCity.getLongitude()), position);

        } else {
            // Selecting a suggestion with no listener set is treated as a misuse and fails
            // immediately.
            throw new IllegalStateException(
                    "You must set a listener using setOnCitySelectedListener");
        }
    }

    public interface OnCitySelectedListener {
        public void onCitySelected(City city, int position);
    }

    /**
     * Holds the current suggestions in its own list; the text watcher calls clear and addAll, then
     * notifyDataSetChanged.
     */
    private class SuggestionsAdapter extends BaseAdapter implements Filterable {
        private List<YPCity> objects;

        public SuggestionsAdapter() {
            objects = new ArrayList<YPCity>();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            if (convertView == null) {
                // Rows are inflated without a parent; a non-zero layout set through
                // setSuggestionTextViewResource overrides the default.
                convertView = LayoutInflater.from(getContext()).inflate(
                        mSuggestionAdapterTextViewResource == 0 ? R.layout.autosuggest_item
                                : mSuggestionAdapterTextViewResource, null,
                        false);
            }

            TextView tv;
            // A layout whose root is not a TextView fails this cast and is reported as a
            // configuration error.
            try {
                tv = (TextView) convertView;
            } catch (ClassCastException e) {
                throw new IllegalStateException(
                        "You must supply a xml layout file containing a single TextView");
            }

            tv.setText(((YPCity) getItem(position)).getValue());

            return convertView;
        }

        @Override
        public int getCount() {
            return objects.size();
        }

        @Override
        public Object getItem(int position) {
            return objects.get(position);
        }

        @Override
        public long getItemId(int position) {
            // All rows share id 0; selection is handled by position, not by id.
            return 0;
        }

        public void clear() {
            objects.clear();
        }

        public void addAll(List<YPCity> cities) {
            objects.addAll(cities);
        }

        @Override
        public Filter getFilter() {
            // Suggestions arrive already matched by the server, so every item is kept
            return new Filter() {

                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    FilterResults results = new FilterResults();
                    results.values = objects;
                    results.count = objects.size();
                    return results;
                }

                @Override
                protected void publishResults(CharSequence constraint,
                                              FilterResults results) {
                    // Zero results invalidate the data set instead of just refreshing it.
                    if (results.count > 0) {
                        notifyDataSetChanged();
                    } else {
                        notifyDataSetInvalidated();
                    }

                }
            };
        }

    }

    /**
     * Shape of the JSON reply mapped by Gson through field names: a suggestedValues list whose
     * entries carry a display value, a type and a geoCode with coordinates.
     */
    static class YpCitySuggestionsReponse {
        private List<YPCity> suggestedValues;

        public List<YPCity> getSuggestedValues() {
            return suggestedValues;
        }

        public static class YPCity {
            private String value;
            private String type;
            private GeoCode geoCode;

            public double getLatitude() {
                return geoCode.latitude;
            }

            public double getLongitude() {
                return geoCode.longitude;
            }

            public String getValue() {
                return value;
            }

            public String getType() {
                return type;
            }

            @Override
            public String toString() {
                return value;
            }

            public static class GeoCode {
                private double longitude;
                private double latitude;
            }

        }

    }

    /**
     * Builds its URL, attaches basic-auth credentials and a class-name tag, then executes itself,
     * all inside the constructor.
     */
    static class YpCityAutoSuggestRequest extends
            GsonRequest<YpCitySuggestionsReponse> {

        public YpCityAutoSuggestRequest(Context ctx, String q,
                                        final OnSuggestionsReceivedListener listener) {
            // preprocess runs while the arguments to super are evaluated, so earlier requests are
            // cancelled before this one is tagged and cannot cancel itself.
            super(Request.Method.GET, preprocess(ctx, q),
                    YpCitySuggestionsReponse.class,
                    new GsonRequest.ResponseHandler<YpCitySuggestionsReponse>() {

                        // Failures are ignored, and the current suggestions stay as they were.
                        @Override
                        public void onFailure(Throwable error) {
                        }

                        @Override
                        public void onResponse(YpCitySuggestionsReponse response) {
                            listener.onSuggestionsReceived(response);
                        }

                    });
            this.setBasicAuthentication(
                    YpCityManager.get().getYPApiLogin(),
                    YpCityManager.get().getYpApiPassword());
            // cancelPreviousRequests matches on this tag; a request without it would not be
            // cancelled by later queries.
            this.setTag(YpCityAutoSuggestRequest.class.getSimpleName());
            this.execute();
        }

        private static String preprocess(Context ctx, String q) {
            // Only the latest query matters, drop any pending ones
            cancelPreviousRequests(ctx);
            // The query is URL-encoded, e.g. "New York" becomes t=New%20York; the endpoint comes
            // from an app property, with a fallback when it is absent.
            return SWApplication.getProperty("YP_AUTOSUGGEST_ENDPOINT", "https://api.listings.example/")
                    + "/tools/autosuggest.html?fld=where&lang=en&t=" + Uri.encode(q)
                    + "&fmt=json&location=true";
        }

        /**
         * Cancels every queued request whose tag equals this class's simple name; untagged
         * requests are skipped, and tags are cast to String before comparing.
         */
        public static void cancelPreviousRequests(Context ctx) {
            RequestQueue queue = getRequestQueue();
            queue.cancelAll(new RequestFilter() {

                @Override
                public boolean apply(Request<?> request) {
                    String cmpTag = YpCityAutoSuggestRequest.class.getSimpleName();
                    if (request.getTag() != null) {
                        return ((String) request.getTag()).equals(cmpTag);
                    } else {
                        return false;
                    }
                }
            });
        }

        public interface OnSuggestionsReceivedListener {
            public void onSuggestionsReceived(YpCitySuggestionsReponse reponse);
        }
    }
}
