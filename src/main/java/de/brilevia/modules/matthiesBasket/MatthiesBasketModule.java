package de.brilevia.modules.matthiesBasket;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.ViewGroup;

import de.brilevia.app.AppContext;
import de.brilevia.app.module.AppModule;
import de.brilevia.data.loader.ViewDataLoader;
import de.brilevia.object.Article;
import de.brilevia.tools.Notify;
import de.brilevia.ui.WebViewer;
import de.brilevia.ws.matthies.LabourTimesToBasket;
import de.brilevia.ws.matthies.ToBasket;

import java.util.ArrayList;

import kotlin.jvm.internal.Ref;

/** The remote basket of the trader Matthies (SOAP service, see WebServiceMatthies). */
public class MatthiesBasketModule extends AppModule {

    /** Session id of the SOAP service, shared with (and renewed by) every WebServiceMatthies. */
    public final Ref.ObjectRef<String> sessionId = new Ref.ObjectRef<>();

    public MatthiesBasketModule(AppContext appContext) {
        super(appContext);
    }

    /** Session of the user. */
    @Override
    public boolean onClear() {
        return true;
    }

    /** Opens the trader's basket page of the session in the web viewer. */
    @Override
    protected void onStart(AppContext appContext, Context context, Object args) {
        Intent intent = new Intent(context, WebViewer.class);
        intent.putExtra(WebViewer.URL_KEY, appContext.getConfig().getClientConfig().getBasketUrl() + "?session_id=" + sessionId.element);
        context.startActivity(intent);
    }

    /** Adds the article to the remote basket; container shows the progress. */
    public void add(Article article, Integer kTypNr, Integer quantity, final ViewGroup container) {
        ToBasket.Nummer item = new ToBasket.Nummer();
        item.setEINSPNR(article.EinspNr);
        item.setEARTNR(article.EArtNr);
        item.setNummer(article.KArtNr);
        item.setGENARTNR(article.GenArtNr != null ? article.GenArtNr.intValue() : null);
        item.setKTYPNR(kTypNr);
        item.setARTBEZ(article.ArtBez);
        item.setAmount(quantity.floatValue());
        send(new MatthiesBasketDataLoader<ToBasket.Nummer, Object>() {
            @Override
            protected Object run(Handler handler, ToBasket.Nummer input) {
                return toBasket(input);
            }
        }, item, container);
    }

    /** Adds the labour times to the remote basket; container shows the progress. */
    public void addLabourTimes(ArrayList<LabourTimesToBasket.Labourtime> items, ViewGroup container) {
        send(new MatthiesBasketDataLoader<ArrayList<LabourTimesToBasket.Labourtime>, Object>() {
            @Override
            protected Object run(Handler handler, ArrayList<LabourTimesToBasket.Labourtime> input) {
                return laboutTimesToBasket(input);
            }
        }, items, container);
    }

    <T> void send(MatthiesBasketDataLoader<T, Object> loader, T input, final ViewGroup container) {
        new ViewDataLoader<>(appContext, container, loader).load(input, result -> {
            if (result.Exception != null)
                appContext.onException(result.Exception, container.getContext());
            else
                Notify.addToBasket(container.getContext());
        });
    }
}
