package de.brilevia.modules.matthiesBasket;

import android.view.ViewGroup;

import de.brilevia.app.AppContext;
import de.brilevia.app.module.AppModule;
import de.brilevia.object.Article;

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

    /** Adds the article to the remote basket; container shows the progress. */
    public void add(Article article, Integer kTypNr, Integer quantity, ViewGroup container) {
        throw new UnsupportedOperationException("not joined yet");
    }
}
