/*
 * Shows one Eurotax sub graphic: its description as title and its parts in a single-choice list,
 * both taken from the GRAPHIC_SUB argument in onCreateView. The hosting screen registers
 * setOnSensLoaded, which fires once the view exists, and marks the part of a tapped graphic area
 * through selectGroup. Tapping a part opens a CatalogActivity with the article list of that part's
 * generic article, for the vehicle in the KTYPNR and KHERNR arguments.
 */
package de.brilevia.ui.fragment.eurotax;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import de.brilevia.app.TeccatApp;
import de.brilevia.data.TMA_State;
import de.brilevia.data.TecCatModule;
import de.brilevia.enums.ECatalogType;
import de.brilevia.object.cars.CatalogType;
import de.brilevia.object.eurotax.GraphicSub;
import de.brilevia.teccat.core.R;
import de.brilevia.ui.CatalogActivity;
import de.brilevia.ui.view.articleList.ArticleListController;
import de.brilevia.util.Utils;

import java.util.Collections;

/**
 * One page of the Eurotax sub screen: a sub graphic with its selectable part groups. The arguments
 * hold KHERNR, KTYPNR, GRAPHIC_SUB, MMT_GRP_ID, "the POSITION" and the TMA state. A part opens the
 * article list of its generic article.
 */
public class EurotaxSubPicture extends Fragment {

    Utils.Action0 onSensLoaded;
    GraphicSub sub;
    ListView parts;

    public static EurotaxSubPicture newInstance(Bundle args) {
        EurotaxSubPicture fragment = new EurotaxSubPicture();
        fragment.setArguments(args);
        return fragment;
    }

    /** Called once the graphic's selectable areas are loaded; null removes the listener. */
    public void setOnSensLoaded(Utils.Action0 onSensLoaded) {
        this.onSensLoaded = onSensLoaded;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.eurotax_sub_picture, container, false);
        // Requires the arguments to hold a GraphicSub under GRAPHIC_SUB; sub must be set before
        // selectGroup or a tap uses it.
        sub = getArguments().getParcelable("GRAPHIC_SUB");
        ((TextView) view.findViewById(R.id.title)).setText(sub.Description);
        parts = view.findViewById(R.id.listView);
        parts.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // The adapter shows each part through its toString.
        parts.setAdapter(new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_single_choice, sub.Parts));
        parts.setOnItemClickListener((parent, v, position, id) -> showArticles(sub.Parts.get(position)));
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires only after the list exists, so the listener may already call selectGroup.
        if (onSensLoaded != null)
            onSensLoaded.perform();
    }

    /** Checks the part of the graphic's link. */
    public void selectGroup(String link) {
        // Every part with the same Link is checked in turn; in single-choice mode the last match
        // stays checked.
        for (int i = 0; i < sub.Parts.size(); i++)
            if (sub.Parts.get(i).Link.equals(link))
                parts.setItemChecked(i, true);
    }

    void showArticles(GraphicSub.Part part) {
        Bundle args = getArguments();
        CatalogType type = new CatalogType();
        type.TypeNr = args.getInt("KTYPNR");
        type.KHerNr = args.getInt("KHERNR");
        // The list gets only this part's GenArtNr, with the catalog type read from the
        // "catalogType" argument and the TMA state from the arguments.
        startActivity(new Intent(getActivity(), CatalogActivity.class).putExtras(ArticleListController.createFragmentWrapperBundle(
                TeccatApp.getAppContext(), part.Description, (ECatalogType) args.getSerializable("catalogType"), TecCatModule.EUROTAX,
                type, Collections.singletonList(part.GenArtNr), TMA_State.fromBundle(args))));
    }
}
