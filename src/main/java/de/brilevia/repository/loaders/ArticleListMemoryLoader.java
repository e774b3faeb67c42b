/*
 * Serves article-list pages from an article list held in memory rather than from the web service.
 * Each run rebuilds the product-group and manufacturer filter items from every article, counts
 * articles per value and marks the ones selected in the request. It then keeps the articles that
 * match both selections and cuts out the requested page. Locations, criteria and profit ids stay
 * unset in the result.
 */
package de.brilevia.repository.loaders;

import android.os.Handler;

import de.brilevia.object.Article;
import de.brilevia.repository.AsyncDataLoader;
import de.brilevia.repository.data.articleList.ArticleListRequest;
import de.brilevia.repository.data.articleList.ArticleListResult;
import de.brilevia.repository.data.articleList.EinspeiserFilterItem;
import de.brilevia.repository.data.articleList.GenArtFilterItem;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Pages and filters a given list of articles in memory.
 */
public class ArticleListMemoryLoader extends AsyncDataLoader<ArticleListRequest, ArticleListResult> {

    final List<Article> articles;

    public ArticleListMemoryLoader(List<Article> articles) {
        this.articles = articles;
    }

    @Override
    public ArticleListResult run(Handler handler, ArticleListRequest request) {
        // The product groups and manufacturers of the whole list are the filter values.
        Set<Long> selectedGenArts = new HashSet<>(), selectedEinspeiser = new HashSet<>();
        // Only the numbers of the selected items are used. A null or empty selection means no
        // filter on that dimension.
        if (request.SelectedGenArts != null)
            for (GenArtFilterItem item : request.SelectedGenArts) selectedGenArts.add(item.Nr);
        if (request.SelectedEinspeiser != null)
            for (EinspeiserFilterItem item : request.SelectedEinspeiser) selectedEinspeiser.add(item.Nr);

        // Insertion order keeps the filter items in the order in which their first article
        // appears.
        Map<Long, GenArtFilterItem> genArts = new LinkedHashMap<>();
        Map<Long, EinspeiserFilterItem> einspeiser = new LinkedHashMap<>();
        List<Article> filtered = new ArrayList<>();
        for (Article article : articles) {
            // The number is widened to Long so it matches the Long keys and the Nr of the
            // manufacturer items. Articles without a number share the null key.
            Long einspNr = article.EinspNr != null ? article.EinspNr.longValue() : null;
            GenArtFilterItem genArt = genArts.get(article.GenArtNr);
            if (genArt == null) {
                genArts.put(article.GenArtNr, genArt = new GenArtFilterItem());
                genArt.Nr = article.GenArtNr;
                genArt.Bez = article.GenBez;
                genArt.ShowOnTop = true;
                genArt.Checked = selectedGenArts.contains(genArt.Nr);
            }
            // Counts include articles that the selection filters out, so each item shows its count
            // over the whole list.
            genArt.ArticleCount++;
            EinspeiserFilterItem supplier = einspeiser.get(einspNr);
            if (supplier == null) {
                einspeiser.put(einspNr, supplier = new EinspeiserFilterItem());
                supplier.Nr = einspNr;
                supplier.Bez = article.EinspBez;
                supplier.ShowOnTop = true;
                supplier.Checked = selectedEinspeiser.contains(einspNr);
            }
            supplier.ArticleCount++;
            // An article passes when each selection is empty or contains its value. For example,
            // selected groups {5} and no manufacturer selection keep every article of group 5.
            if ((selectedGenArts.isEmpty() || selectedGenArts.contains(article.GenArtNr))
                    && (selectedEinspeiser.isEmpty() || selectedEinspeiser.contains(einspNr)))
                filtered.add(article);
        }

        ArticleListResult result = new ArticleListResult();
        result.GenArts = new ArrayList<>(genArts.values());
        result.Einspeiser = new ArrayList<>(einspeiser.values());
        result.ExtendedAssortment = request.ExtendedAssortment;
        // pageCount stays 0, so getPageCount(pageSize) derives it from this filtered size: 23
        // articles at size 10 give 3 pages.
        result.ArticleCount = filtered.size();
        int from = request.PageIndex * request.PageSize;
        // Both bounds are clamped to the list size, so a page past the end comes back empty
        // instead of throwing. For example, 23 articles, page 2 at size 10 gives items 20 to 22.
        // The copy detaches the page from the filtered list.
        result.Articles = new ArrayList<>(filtered.subList(Math.min(from, filtered.size()), Math.min(from + request.PageSize, filtered.size())));
        return result;
    }
}
