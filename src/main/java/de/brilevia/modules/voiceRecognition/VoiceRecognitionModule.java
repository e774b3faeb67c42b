/*
 * Only passes the app context to AppModule and adds no behaviour of its own.
 */
package de.brilevia.modules.voiceRecognition;

import de.brilevia.app.AppContext;
import de.brilevia.app.module.AppModule;

/** Speech input for the searches. */
public class VoiceRecognitionModule extends AppModule {
    public VoiceRecognitionModule(AppContext appContext) {
        super(appContext);
    }
}
