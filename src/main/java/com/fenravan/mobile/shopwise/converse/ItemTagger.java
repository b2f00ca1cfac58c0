/*
 * Builds the tag list for one deal: a merchant tag first, then one tag per category. Each tag is a
 * ResultItem with a thumbnail URL. A parallel list keeps lower-cased labels, which are used both
 * to drop overlapping labels and as plain tag values. getTags rebuilds both lists on every call,
 * and getTagNames returns only what the latest getTags call produced, so it must be called
 * afterwards. Category names come from the RequestBridge singleton, so that bridge must already
 * exist.
 */
package com.fenravan.mobile.shopwise.converse;

import com.fenravan.dam.model.RFDImageSmartFit;
import com.fenravan.dam.model.model.Category;
import com.fenravan.dam.model.model.Merchant;
import com.fenravan.dam.model.model.Opportunity;
import com.fenravan.dam.model.model.opportunity.Detail;
import com.fenravan.mobile.shopwise.SWApplication;
import com.fenravan.mobile.shopwise.config.properties.ConfigValues;
import com.fenravan.mobile.shopwise.utils.Localization;
import com.fenravan.utils.network.UrlBuilder;

import java.util.ArrayList;
import java.util.List;

import eltarix.converse.flow.ResultItem;

public class ItemTagger
{
    final ResultItem.Provider _source = ResultItem.Provider.RedFlagDeals;
    private Detail detail;

    private List<ResultItem> _tags;

    private List<String> _tagNames;

    public ItemTagger(Opportunity opportunity)
    {
        // Only the detail is kept; nothing else from the opportunity is read after construction.
        detail = opportunity.getDetail();

        _tags = new ArrayList<ResultItem>();
        _tagNames = new ArrayList<String>();
    }

    private void addCategoryTags() throws Exception
    {
        int categoryId;

        for (Category cat : detail.getCategories())
        {
            categoryId = cat.getId();
            // A category the bridge does not know gets an empty label. getInstance throws if no
            // bridge exists yet, which ends the loop; getTags catches that.
            String name = RequestBridge.getInstance().getCategory(categoryId) != null ? RequestBridge.getInstance().getCategory(categoryId).getLocalizedName(Localization.getLanguage()) : "";
            // For example, category id 12 gives the media endpoint followed by
            // /category/android/cat_12.jpg.
            String tnUrl = UrlBuilder.create(SWApplication.getProperty(ConfigValues.SHOPWISE_MEDIA_ENDPOINT.toString())).addPathElements("category", "android", String.format("cat_%d.jpg", cat.getId())).toString();

            addTag(categoryId, name, tnUrl, ResultItem.Type.Category);
        }
    }

    private void addMerchantTags()
    {
        Merchant merchant = detail.getMerchant();

        if (merchant != null)
        {
            // Integer division runs before rounding, so a card width of 301 gives 150.
            String imageUrl = RFDImageSmartFit.getUrl(
                    SWApplication.getProperty("IMAGES_MERCHANTS_URL", "http://images.example/merchants/"), merchant.getId()
                    , Math.round(Reference.cardWidth / 2),
                    Math.round(Reference.cardHeight / 2),
                    RFDImageSmartFit.ScaleType.crop);

            if(merchant != null)
            {
               // parseLong throws NumberFormatException for a non-numeric id. getTags catches it,
               // but because merchant tags run first, every category tag is then skipped too.
               addTag(Long.parseLong(merchant.getId()), merchant.getLocalizedName(Localization.getLanguage()), imageUrl, ResultItem.Type.Merchant); 
            }
        }
    }

    public synchronized List<ResultItem> getTags()
    {
        _tags = new ArrayList<>();
        _tagNames = new ArrayList<>();

        try
        {
            // The merchant goes first, so it wins over any category label that overlaps it.
            addMerchantTags();
            addCategoryTags();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return _tags;
    }

    public List<String> getTagNames()
    {
        return _tagNames;
    }

    private void addTag(long id, String label, String tnUrl, ResultItem.Type type)
    {
        addTag(id,label,tnUrl,type,_source);
    }

    private void addTag(long id, String label, ResultItem.Type type)
    {
        addTag(id,label,"",type);
    }

    /*
        adds a tag that is not contained by another tag and does not already exist in the bank
    */
    private void addTag(long id, String label, String tnUrl, ResultItem.Type type, ResultItem.Provider source)
    {
        label = label.trim();
        String loweredLabel = label.toLowerCase();

        boolean tagAdded = false;

        // A label is dropped when a stored name contains it or it contains a stored name. With
        // "electronics" stored, "Electronics Deals" lowers to "electronics deals", which contains
        // it, so it is skipped. An empty label is skipped as soon as any name is stored.
        for(String tn: _tagNames)
        {
            if(tn.indexOf(label) != -1 || loweredLabel.indexOf(tn) != -1)
            {
                tagAdded = true;
                break;
            }
        }

        if(tagAdded == false)
        {
            _tags.add(new ResultItem(id,label,type,source,tnUrl));
            _tagNames.add(label.toLowerCase());
        }
    }
}
