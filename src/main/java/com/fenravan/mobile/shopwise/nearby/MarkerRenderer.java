/*
 * Draws map markers for merchant items and for clusters of them, and swaps placeholder icons for
 * merchant logos as the logos load. A single item gets a bare icon before it is drawn. Picasso
 * then loads the merchant image into a ClusterItemCallBack, which redraws the marker and records
 * the marker-to-opportunity mapping that getOpprtunity reads. A cluster first gets an icon showing
 * its item count. Once it is on the map, it reuses a cached icon for its position, or getLogos
 * loads logos in the background and createClusterIcon builds partial and final icons. Every
 * background task is tracked in clusterTasks so that notifyCameraChanged can cancel the ones still
 * running.
 */
package com.fenravan.mobile.shopwise.nearby;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.support.v4.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;
import com.google.maps.android.ui.IconGenerator;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.fenravan.dam.model.RFDImageSmartFit;
import com.fenravan.dam.model.model.Merchant;
import com.fenravan.dam.model.model.opportunity.GeoDetail;
import com.fenravan.dam.model.model.opportunity.Opportunity2;
import com.fenravan.mobile.shopwise.R;
import com.fenravan.mobile.shopwise.utils.Localization;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MarkerRenderer extends DefaultClusterRenderer<NearbyMapFragment.MerchantItem> {
    private Context context;
    /**
     * Final cluster icons keyed by cluster position, at most 50 entries, since LruCache counts
     * each entry as one by default. A cluster at a position already seen reuses its icon without
     * loading logos again.
     */
    private LruCache<LatLng, Bitmap> clusterIconCache;
    private ClusterManager<NearbyMapFragment.MerchantItem> clusterManager;
    private Set<Target> itemsTargets;
    /**
     * Logo and icon tasks still running; every access goes through a synchronized block on this
     * set.
     */
    private Set<AsyncTask> clusterTasks;
    /**
     * Picasso targets waiting for a result; each one removes itself once its load succeeds or
     * fails.
     */
    private Set<ClusterItemCallBack> callBacks = new HashSet<>();
    /**
     * Filled only when a ClusterItemCallBack sets an item's icon; getOpprtunity reads it.
     */
    private Map<Marker, Opportunity2<GeoDetail>> markerMerchantItemMap;

    public MarkerRenderer(Context context, GoogleMap map, ClusterManager<NearbyMapFragment.MerchantItem> clusterManager) {
        super(context, map, clusterManager);
        this.context = context;
        this.clusterManager = clusterManager;
        this.itemsTargets = new HashSet<>();
        this.clusterTasks = new HashSet<>();
        clusterIconCache = new LruCache<>(50);
        markerMerchantItemMap = new HashMap<>();
    }

    /**
     * Cancels every tracked task and empties the set. A cancelled task runs onCancelled instead of
     * onPostExecute, so no final icon from a cancelled load reaches the cache. Its removeTask call
     * after the clear finds nothing to remove.
     */
    public void notifyCameraChanged() {
        synchronized (clusterTasks) {
            for (AsyncTask task : clusterTasks) {
                task.cancel(true);
            }
            clusterTasks.clear();
        }
    }

    @Override protected void onBeforeClusterRendered(Cluster<NearbyMapFragment.MerchantItem> cluster, MarkerOptions markerOptions) {
        // Drops pending Picasso loads tagged with this cluster object before the marker is drawn
        // again.
        Picasso.with(context).cancelTag(cluster);
        final IconGenerator iconGenerator = new IconGenerator(context.getApplicationContext());
        final View contentView = LayoutInflater.from(context).inflate(R.layout.marker_multi_merchants, null);
        iconGenerator.setContentView(contentView);
        // The icon holds only the item count, for example "7" for a cluster of seven items; logos
        // come later in onClusterRendered.
        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(iconGenerator.makeIcon(String.valueOf(cluster.getSize()))));
    }

    @Override protected void onClusterRendered(final Cluster<NearbyMapFragment.MerchantItem> cluster, final Marker marker) {
        // A cache hit sets the finished icon at once; a miss starts the background logo load.
        Bitmap icon = clusterIconCache.get(cluster.getPosition());
        if (icon != null) {
            marker.setIcon(BitmapDescriptorFactory.fromBitmap(icon));
        } else {
            getLogos(cluster, new OnClusterLogos() {
                @Override public void onLogosDone(Bitmap icon, boolean finalCall) {
                    // The result arrives later, after re-clustering may have removed this marker,
                    // so it is looked up again by id. If the marker is gone, the icon is dropped
                    // and nothing is cached.
                    Marker lookedUpMarker = findMarker(clusterManager.getClusterMarkerCollection().getMarkers(), marker.getId());
                    if (lookedUpMarker != null) {
                        lookedUpMarker.setIcon(BitmapDescriptorFactory.fromBitmap(icon));
                        // only the complete icon is cached, intermediate ones are shown while loading
                        if (finalCall) {
                            clusterIconCache.put(cluster.getPosition(), icon);
                        }
                    }
                }
            });
        }
    }

    @Override protected void onBeforeClusterItemRendered(NearbyMapFragment.MerchantItem item, MarkerOptions markerOptions) {

        // Cancels an image load for this item still pending from an earlier rendering, which
        // onClusterItemRendered tagged with the item.
        Picasso.with(context).cancelTag(item);

        Merchant merchant = item.mOpportunity.getResult().getMerchant();

        // The title is the merchant's name in the current language, which findMarker(MerchantItem)
        // later matches against.
        markerOptions.title(merchant.getLocalizedName(Localization.getLanguage()));

        final IconGenerator iconGenerator = new IconGenerator(context.getApplicationContext());
        final View contentView = LayoutInflater.from(context).inflate(R.layout.marker_single_merchants, null);
        iconGenerator.setContentView(contentView);
        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(iconGenerator.makeIcon()));

    }

    /**
     * Searches the individual item markers for the first whose title equals the merchant's
     * localized name, and returns null if none matches.
     */
    public Marker findMarker(NearbyMapFragment.MerchantItem merchantItem) {

        Collection<Marker> markers = clusterManager.getMarkerCollection().getMarkers();
        Marker markerfound = null;

        for (Marker marker : markers) {
            if (marker.getTitle().equals(merchantItem.mOpportunity.getResult().getMerchant().getLocalizedName(Localization.getLanguage()))) {
                markerfound = marker;
                break;
            }
        }

        return markerfound;

    }

    /**
     * Returns the first marker with the given id, or null; the getLogos callback uses it to find a
     * cluster marker that is still current.
     */
    public Marker findMarker(Collection<Marker> markers, String markerId) {

        Marker markerfound = null;

        for (Marker marker : markers) {
            if (marker.getId().equals(markerId)) {
                markerfound = marker;
                break;
            }
        }

        return markerfound;

    }

    @Override protected void onClusterItemRendered(NearbyMapFragment.MerchantItem item, Marker marker) {

        Merchant merchant = item.mOpportunity.getResult().getMerchant();
        // The logo is requested square, at the single_merchant_image dimension in pixels.
        int size = context.getResources().getDimensionPixelSize(R.dimen.single_merchant_image);

        final IconGenerator iconGenerator = new IconGenerator(context.getApplicationContext());
        final View contentView = LayoutInflater.from(context).inflate(R.layout.marker_single_merchants, null);
        iconGenerator.setContentView(contentView);

        // The callback keeps this layout and generator, so the loaded image is drawn into the same
        // view that then becomes the icon.
        final ClusterItemCallBack callBack = new ClusterItemCallBack(item, contentView, iconGenerator);

        if (!merchant.isHasImage()) {
            // A merchant with no image goes at once down the failure path, which shows the
            // placeholder thumbnail.
            callBack.onBitmapFailed(null);
        } else {
            String url = RFDImageSmartFit.getUrl("http://images.example/merchants/", merchant.getId(), size, size, RFDImageSmartFit.ScaleType.crop);
            // keeps a strong reference, Picasso only holds targets weakly
            callBacks.add(callBack);
            // The tag lets onBeforeClusterItemRendered cancel this load if the item is drawn
            // again.
            Picasso.with(context).load(url).tag(item).priority(Picasso.Priority.HIGH).into(callBack);

        }
    }

    /**
     * Loads up to four distinct logos from the cluster's items in order, on the thread pool, and
     * hands each set of logos to createClusterIcon. For a cluster with two merchants that have
     * images, the partial icons hold one logo and then two, and the final icon holds two. With
     * four or more, partial icons hold one, two and three logos, and the fourth logo appears only
     * in the final icon.
     */
    public void getLogos(final Cluster<NearbyMapFragment.MerchantItem> cluster, final OnClusterLogos listener) {
        AsyncTask<Void, List<Drawable>, List<Drawable>> task = new AsyncTask<Void, List<Drawable>, List<Drawable>>() {
            // Only this task's loop adds to the list; a partial icon is built from a copy, and the
            // final one from the list once the loop is done.
            final List<Drawable> logos = new ArrayList<>(4);

            @Override
            protected List<Drawable> doInBackground(Void... params) {
                for (NearbyMapFragment.MerchantItem item : cluster.getItems()) {
                    Merchant merchant = item.mOpportunity.getResult().getMerchant();
                    if (!merchant.isHasImage()) {
                        continue;
                    }
                    int size = context.getResources().getDimensionPixelSize(R.dimen.single_merchant_image);
                    String url = RFDImageSmartFit.getUrl("http://images.example/merchants/", merchant.getId(), size, size, RFDImageSmartFit.ScaleType.crop);
                    Picasso.Priority priority;
                    // The first logo loads at HIGH priority, the second at LOW, and each later one
                    // at NORMAL.
                    if (logos.isEmpty()) {
                        priority = Picasso.Priority.HIGH;
                    } else if (logos.size() > 1) {
                        priority = Picasso.Priority.NORMAL;
                    } else {
                        priority = Picasso.Priority.LOW;
                    }
                    Bitmap logo = null;
                    try {
                        // get() blocks this background thread until the image arrives, so logos
                        // load one at a time.
                        logo = Picasso.with(context).load(url).priority(priority).get();
                    } catch (IOException e) {
                        // a logo that fails to load is skipped
                    }
                    // Duplicates are found by pixel content, so merchants that share an identical
                    // logo count once toward the four.
                    if (logo != null && !contains(logos, logo)) {
                        BitmapDrawable drawable = new BitmapDrawable(context.getResources(), logo);
                        int boundSize = (int) (float) context.getResources().getDimensionPixelSize(R.dimen.multi_merchant_image);
                        drawable.setBounds(0, 0, boundSize, boundSize);
                        logos.add(drawable);
                        // The fourth logo is not published, because onPostExecute builds the final
                        // icon from the same four.
                        if (logos.size() < 4) {
                            publishProgress(new ArrayList<>(logos));
                        }
                    }
                    // Checked after each item, so the loop stops as soon as four logos are
                    // collected.
                    if (logos.size() >= 4) {
                        break;
                    }

                }
                return logos;
            }

            @Override
            protected void onProgressUpdate(List<Drawable>... values) {
                createClusterIcon(listener, values[0], cluster, false);
            }

            @Override protected void onPostExecute(List<Drawable> drawables) {
                // This uses the field rather than the parameter, which is the same list returned
                // from doInBackground.
                createClusterIcon(listener, logos, cluster, true);
                removeTask(this);
            }

            // True if any collected drawable's bitmap has the same pixels as bmp. The cast holds
            // because only BitmapDrawables are ever added.
            public boolean contains(List<Drawable> drawables, Bitmap bmp) {

                boolean result = false;
                for (Drawable d : drawables) {
                    Bitmap bitmap = ((BitmapDrawable) d).getBitmap();
                    if (bmp.sameAs(bitmap)) {
                        result = true;
                        break;
                    }
                }

                return result;
            }

            @Override
            protected void onCancelled(List<Drawable> drawables) {
                super.onCancelled(drawables);
                removeTask(this);
            }

            @Override
            protected void onCancelled() {
                super.onCancelled();
                removeTask(this);
            }
        };
        // The task is registered before it starts, so a camera change during loading can cancel
        // it.
        addTask(task);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * finalCall is false for partial icons shown while logos load, and true for the complete icon,
     * which the caller caches.
     */
    public interface OnClusterLogos {
        void onLogosDone(Bitmap icon, boolean finalCall);
    }

    private void removeTask(AsyncTask task) {
        synchronized (clusterTasks) {
            clusterTasks.remove(task);
        }
    }

    private void addTask(AsyncTask task) {
        synchronized (clusterTasks) {
            clusterTasks.add(task);
        }
    }

    /**
     * Builds each cluster icon in its own background task: the multi-merchant layout with the
     * logos, or a placeholder, and the item count as text. The result goes to the listener on the
     * main thread.
     */
    private void createClusterIcon(final OnClusterLogos listener, final List<Drawable> logos, final Cluster<NearbyMapFragment.MerchantItem> cluster, final boolean finalCall) {
        AsyncTask<Void, Void, Bitmap> task = new AsyncTask<Void, Void, Bitmap>() {

            @Override
            protected Bitmap doInBackground(Void... params) {
                View contentView = LayoutInflater.from(context).inflate(R.layout.marker_multi_merchants, null);
                IconGenerator iconGenerator = new IconGenerator(context.getApplicationContext());
                iconGenerator.setContentView(contentView);
                ImageView image = ButterKnife.findById(contentView, R.id.image);
                int size = context.getResources().getDimensionPixelSize(R.dimen.multi_merchant_image);
                // An empty list means no item yielded a usable logo; the placeholder thumbnail is
                // used, and that icon is still final and cached.
                if (logos.isEmpty()) {
                    image.setImageResource(R.drawable.no_merchant_image_thumb);
                } else {
                    MultiDrawable multiDrawable = new MultiDrawable(logos);
                    multiDrawable.setBounds(0, 0, size, size);
                    image.setImageDrawable(multiDrawable);
                }
                Bitmap icon = iconGenerator.makeIcon(String.valueOf(cluster.getSize()));
                return icon;
            }

            @Override protected void onPostExecute(Bitmap icon) {
                // Runs on the main thread, where the listener sets the marker icon.
                listener.onLogosDone(icon, finalCall);
                removeTask(this);
            }

            @Override
            protected void onCancelled() {
                super.onCancelled();
                removeTask(this);
            }

            @Override
            protected void onCancelled(Bitmap bitmap) {
                super.onCancelled(bitmap);
                removeTask(this);
            }
        };
        addTask(task);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Picasso target for one item that both loaded and failed images end in. Either way it sets
     * the marker's icon and title, records the opportunity for the marker, and drops itself from
     * callBacks.
     */
    private class ClusterItemCallBack implements Target {

        private NearbyMapFragment.MerchantItem merchant;
        private View contentView;
        private IconGenerator iconGenerator;

        public ClusterItemCallBack(NearbyMapFragment.MerchantItem item, View contentView, IconGenerator generator) {

            this.merchant = item;
            this.contentView = contentView;
            this.iconGenerator = generator;

        }

        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {

            Merchant m = merchant.mOpportunity.getResult().getMerchant();
            // The item's marker is looked up again, because the one passed to
            // onClusterItemRendered may already be replaced.
            Marker marker = getMarker(merchant);
            if (marker != null) {

                // The mapping is recorded only when the item still has a marker, so getOpprtunity
                // returns null for items whose image never resolved.
                markerMerchantItemMap.put(marker, merchant.mOpportunity);
                ImageView img = ButterKnife.findById(contentView, R.id.image);
                img.setImageBitmap(bitmap);
                // makeIcon without text draws the view just as filled in.
                marker.setIcon(BitmapDescriptorFactory.fromBitmap(iconGenerator.makeIcon()));
                marker.setTitle(m.getLocalizedName(Localization.getLanguage()));

            }

            // Dropping the strong reference lets this target be collected now that Picasso is done
            // with it.
            callBacks.remove(this);

        }

        @Override
        public void onBitmapFailed(Drawable errorDrawable) {

            // Also called directly with null for merchants without an image; the drawable argument
            // is ignored.
            Merchant m = merchant.mOpportunity.getResult().getMerchant();
            Marker marker = getMarker(merchant);
            if (marker != null) {

                markerMerchantItemMap.put(marker, merchant.mOpportunity);
                ImageView img = ButterKnife.findById(contentView, R.id.image);
                img.setImageResource(R.drawable.no_merchant_image_thumb);
                marker.setIcon(BitmapDescriptorFactory.fromBitmap(iconGenerator.makeIcon()));
                marker.setTitle(m.getLocalizedName(Localization.getLanguage()));

            }

            callBacks.remove(this);

        }

        /**
         * Nothing is shown while loading, so the bare icon from onBeforeClusterItemRendered stays
         * until a result arrives.
         */
        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {

        }
    }

    /**
     * Returns the opportunity for an item marker whose icon a callback has set, or null for
     * cluster markers and markers not yet resolved.
     */
    public Opportunity2<GeoDetail> getOpprtunity(Marker marker) {
        return markerMerchantItemMap.get(marker);
    }

}
