/*
 * Turns deal opportunities into NavigationResult cards. Each card carries the id, localized title,
 * prices, savings, link, distance and queue name, plus tags from ItemTagger, a merchant item and a
 * thumbnail URL taken from the first image. Every localized field uses the current language from
 * Localization, and image sizes come from the shared values in Reference.
 */
package com.fenravan.mobile.shopwise.converse;

import com.fenravan.dam.model.RFDImageSmartFit;
import com.fenravan.dam.model.model.Merchant;
import com.fenravan.dam.model.model.Opportunity;
import com.fenravan.dam.model.model.opportunity.Detail;
import com.fenravan.mobile.shopwise.SWApplication;
import com.fenravan.mobile.shopwise.utils.Localization;

import java.util.ArrayList;
import java.util.List;

import eltarix.converse.flow.NavigationResult;
import eltarix.converse.flow.ResultItem;

public class NavigationResultFactory
{
    public static NavigationResult create(Opportunity opportunity, String queueName)
    {
        NavigationResult r = new NavigationResult();

        // parseLong throws NumberFormatException on a non-numeric id; in the list form this aborts
        // the whole list.
        r.id = Long.parseLong(opportunity.getDetail().getId());
        r.label = opportunity.getDetail().getLocalizedShortTitle(Localization.getLanguage());

        ItemTagger itemTagger = new ItemTagger(opportunity);

        // getTags must run before getTagNames, which returns the name list getTags has just
        // rebuilt.
        r.tags = itemTagger.getTags();

        r.setTagValues(itemTagger.getTagNames());

        // A savings text of "$20" gives off "-$20", while savings keeps "$20".
        r.off = "-" + opportunity.getDetail().getLocalizedSavings(Localization.getLanguage());
        r.price = opportunity.getDetail().getLocalizedPrice(Localization.getLanguage());
        r.savings = opportunity.getDetail().getLocalizedSavings(Localization.getLanguage());
        r.regularPrice = opportunity.getDetail().getLocalizedRegularPrice(Localization.getLanguage());

        r.url = opportunity.getDetail().getLocalizedUrl(Localization.getLanguage());

        r.type = ResultItem.Type.Deal;

        r.kilometers = opportunity.getKilometers();

        r.queue = queueName;

        Merchant merchant = opportunity.getDetail().getMerchant();

        if (merchant != null)
        {
            r.merchant = merchantToItem(opportunity.getDetail().getMerchant());

            // The postal code is set only when it is non-blank, and it is stored trimmed;
            // otherwise it keeps its default.
            if (merchant.getPostalCode() != null && merchant.getPostalCode().trim().equals("") == false)
            {
                r.postalCode = merchant.getPostalCode().trim();
            }
        }

        if (opportunity != null && opportunity.getDetail() != null && opportunity.getDetail().getImages() != null && opportunity.getDetail().getImages().size() > 0 && opportunity.getDetail().getImages().get(0) != null)
        {
            Detail.Image image = opportunity.getDetail().getImages().get(0);

            // Uses half the card size for the thumbnail. Without a first image the URL is an empty
            // string.
            r.tnUrl = image.getUrl(SWApplication.getProperty("IMAGES_OFFERS_URL", "http://images.example/offers/"), Math.round(Reference.cardWidth / 2), Math.round(Reference.cardHeight / 2), RFDImageSmartFit.ScaleType.crop);
        }
        else
        {
            r.tnUrl = "";
        }

        return r;
    }

    public static List<NavigationResult> create(List<Opportunity> rfdResults, String queueName)
    {
        List<NavigationResult> results = new ArrayList<>();


        // Produces one result per opportunity, in the same order. A null list throws
        // NullPointerException.
        for(Opportunity result: rfdResults)
        {
            results.add(create(result, queueName));
        }

        return results;
    }

    private static ResultItem merchantToItem(Merchant merchant)
    {
        // Merchant logos use the logo dimensions rather than half the card size used for the
        // merchant tag in ItemTagger.
        String imageUrl = RFDImageSmartFit.getUrl(SWApplication.getProperty("IMAGES_MERCHANTS_URL", "http://images.example/merchants/"), merchant.getId(), Reference.merchantLogoWidth, Reference.merchantLogoHeight, RFDImageSmartFit.ScaleType.crop);
        ResultItem item = new ResultItem(Long.parseLong(merchant.getId()), merchant.getLocalizedName(Localization.getLanguage()), ResultItem.Type.Merchant, ResultItem.Provider.RedFlagDeals, imageUrl);

        return item;
    }
}
