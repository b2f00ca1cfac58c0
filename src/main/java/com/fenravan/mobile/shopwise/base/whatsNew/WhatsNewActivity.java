/*
 * Pages through what's-new images, one page for each LocalizedItem passed in WHATS_NEW_EXTRAS. The
 * title shows the current item's text, and a button advances the pages. On the last page the
 * button becomes a got-it button that finishes the activity. A missing or empty list finishes at
 * once, and the back key is ignored.
 */
package com.fenravan.mobile.shopwise.base.whatsNew;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.fenravan.mobile.shopwise.R;
import com.fenravan.mobile.shopwise.base.BaseActivity;

import java.util.ArrayList;

public class WhatsNewActivity extends BaseActivity{

    private ViewPager viewPager;
    private TextView nextButton;
    private TextView titleTextView;
    private ArrayList<LocalizedItem> localizedWhatsNewsItems;

    public static final String WHATS_NEW_EXTRAS = "WHATS_NEW_EXTRAS";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.whats_new_activity);

        titleTextView = (TextView)findViewById(R.id.whats_new_activity_title);

        viewPager = (ViewPager)findViewById(R.id.whats_new_activity_pager);
        nextButton = (TextView)findViewById(R.id.whats_new_activity_button);
        localizedWhatsNewsItems = getIntent().getParcelableArrayListExtra(WHATS_NEW_EXTRAS);

        // Without items there is nothing to page through, so the activity closes before any
        // adapter is set.
        if(localizedWhatsNewsItems != null && localizedWhatsNewsItems.size() > 0){
            initPage();

        }
        else{
            finish();
        }


    }

    private void initPage(){
        viewPager.setAdapter(new WhatsNewPagerAdapter(localizedWhatsNewsItems));
        // An offscreen limit equal to the item count keeps every page alive; with 3 items the
        // limit is 3.
        viewPager.setOffscreenPageLimit(viewPager.getAdapter().getCount());
        // The current item is 0 here, so the title starts with the first item's text.
        titleTextView.setText(localizedWhatsNewsItems.get(viewPager.getCurrentItem()).getText());
        // With one item no listeners are wired and the button becomes done straight away.
        if(viewPager.getAdapter().getCount() > 1) {

            nextButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // On the first of 3 pages nextPage is 1. If nextPage equals the count,
                    // ViewPager clamps it to the last page.
                    int nextPage = viewPager.getCurrentItem() + 1;

                    if (nextPage <= viewPager.getAdapter().getCount())
                        viewPager.setCurrentItem(nextPage, true);
                }
            });


            viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {

                    titleTextView.setText(localizedWhatsNewsItems.get(position).getText());

                    // The switch is one way: swiping back from the last page keeps the done label
                    // and its listener.
                    if(viewPager.getCurrentItem() == viewPager.getAdapter().getCount() - 1){
                        setButtonToDone();
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });

        }
        else{
            setButtonToDone();
        }
    }

    private void setButtonToDone(){
        nextButton.setText(getResources().getString(R.string.whats_new_got_it));
        // Replaces the advancing listener, so the next tap closes the activity.
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Builds one full-size ImageView per position and loads the item's named drawable through
     * Picasso. The views list is indexed by position so destroyItem removes the right view.
     */
    public class WhatsNewPagerAdapter extends PagerAdapter {

        private ArrayList<View> views = new ArrayList<View> ();
        private ArrayList<LocalizedItem> localizedWhatsNewsItems;
        public WhatsNewPagerAdapter(ArrayList<LocalizedItem> localizedWhatsNewItems) {
            localizedWhatsNewsItems = localizedWhatsNewItems;
        }

        @Override
        public int getCount() {
            return localizedWhatsNewsItems.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            ImageView imageView = new ImageView(WhatsNewActivity.this);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
            imageView.setLayoutParams(params);
            Picasso.with(WhatsNewActivity.this).load(getResId(localizedWhatsNewsItems.get(position).getImage())).into(imageView);

            container.addView(imageView);
            // Pads with nulls so set works when positions arrive out of order. For example,
            // position 2 on an empty list adds three nulls and then fills index 2.
            while (views.size() <= position) {
                views.add(null);
            }
            views.set(position,imageView);
            return imageView;
        }

        private int getResId(String resName) {
            // getIdentifier returns 0 when no drawable in this package has that name.
            return getResources().getIdentifier(resName, "drawable", getPackageName());
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(views.get(position));
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the ImageView itself, so an identity check matches a page to
            // its view.
            return view == object;
        }
    }

    @Override
    public void onBackPressed() {

    }
}
