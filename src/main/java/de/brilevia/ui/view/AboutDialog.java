/*
 * Builds and immediately shows an About dialog that lists the app version and build type as
 * label/value rows in a ListView, and adds build details in non-production builds. Constructing
 * the class does all the work through init, which creates the items, the adapter and the dialog,
 * then sizes the window once it is shown. The version row carries a flag, so the adapter's
 * multi-tap action opens the developer console only for that row.
 */
package de.brilevia.ui.view;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import de.brilevia.app.BuildInfo;
import de.brilevia.app.BuildType;
import de.brilevia.core.F;
import de.brilevia.data.adapter.generic.TecCat_ListAdapter;
import de.brilevia.modules.dev.DevConsoleScreen;
import de.brilevia.teccat.core.R;
import de.brilevia.tools.MultiTap;
import de.brilevia.tools.SingleDialog;
import de.brilevia.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class AboutDialog {

    private Context context;

    Adapter adapter;

    public AboutDialog(Context context){
        this.context = context;
        init();
    }

    private void init(){
        AlertDialog.Builder dialogBuilder = Utils.getAlertDialogBuilder(context);
        dialogBuilder.setTitle(R.string.override_textAbout);
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with a null parent because the view is handed to the dialog builder, which
        // attaches it; the annotation silences the lint warning for that.
        @SuppressLint("InflateParams")
        View dialogView = inflater.inflate(R.layout.list_viewer,null);
        ListView listView = dialogView.findViewById(R.id.listView);
        adapter = new Adapter(context, getItems());
        listView.setAdapter(adapter);
        dialogBuilder.setView(dialogView);

        // show it
        AlertDialog dialog = dialogBuilder.create();
        Utils.ensureDialogButtonsTheme(dialog,context.getResources());

        // From here on the dialog returned by SingleDialog.getInstance is the one configured and
        // shown, not the AlertDialog created above.
        Dialog d = SingleDialog.getInstance(context,dialog);

        d.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                Dialog d = (Dialog) dialog;
                // Sizing is done in the show listener, so it is applied after the dialog has been
                // shown.
                setSize(d.getWindow(), 400, 400);
            }
        });

        d.show();
        d.setCanceledOnTouchOutside(true);
    }

    /**
     * Each side is the smaller of the screen size in pixels minus 50 and the given dp value
     * converted by F.convertDpToPixel. For example, on a 1080 px wide screen where 400 converts to
     * 1200 px, the width becomes 1030. A null window leaves the size unchanged.
     */
    void setSize(Window window, int width, int height){
        if(window != null){
            window.setLayout(Math.min(context.getResources().getDisplayMetrics().widthPixels -50,  F.convertDpToPixel(context, width)),
                    Math.min(context.getResources().getDisplayMetrics().heightPixels -50, F.convertDpToPixel(context, height)));
        }
    }

    /**
     * Only the version row is built with the dev-console flag set. Production builds show just
     * version and build type. Staging adds ID, branch and timestamp for five rows, and any other
     * non-production build also adds source for six.
     */
    List<Item> getItems(){

        List<Item> list = new ArrayList<>();

        String versionName = getBuildVersion();

        list.add(new Item(context.getString(R.string.textAppVersion), versionName, true));
        list.add(new Item(context.getString(R.string.textBuildType), BuildType.getType()));


        // Unter bestimmten Bedingungen noch Dev Infos anzeigen
        if(!BuildType.isProd()){
            BuildInfo buildInfo = BuildInfo.Companion.get(context,"teccat");

            list.add(new Item("Build ID", buildInfo.getId()));
            list.add(new Item("Build Branch", buildInfo.getBranch()));

            if(!BuildType.isStaging())
                list.add(new Item("Build Source", buildInfo.getSource()));

            list.add(new Item("Build TimeStamp", buildInfo.getTimeStamp()));

        }
        return list;
    }

    /**
     * Formats the result as versionName followed by versionCode in parentheses, e.g. "2.3 (23)".
     * If the package lookup throws, the error is logged and an empty string is returned.
     */
    private String getBuildVersion(){

        String versionName = "";

        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName += pInfo.versionName;
            versionName += " ("+pInfo.versionCode+")";
        } catch (Exception e) {
            Log.e("Settings Error", "Could not attain package info: " + e);
        }

        return versionName;
    }

    /**
     * The constructor shows the dialog itself, so the new instance is not kept.
     */
    public static void show(Context context){
        new AboutDialog(context);
    }

    static class Item{

        public Item(String label, String value){
            this(label, value, false);
        }

        public Item(String label, String value, boolean devConsoleTrigger){
            this.label = label;
            this.value = value;
            this.devConsoleTrigger = devConsoleTrigger;
        }

        String label;
        String value;

        boolean devConsoleTrigger;
    }

    static class Adapter extends TecCat_ListAdapter<Item>{

        /**
         * Receives the registered row view, reads the Item that getView stored under R.id.item,
         * and opens the developer console only for the flagged version row.
         */
        F.Action<View> onMultiTapDetected = new F.Action<View>() {
            @Override
            public void perform(View rowView) {
                Item item = (Item) rowView.getTag(R.id.item);

                if(item != null) {
                    if(item.devConsoleTrigger){
                        DevConsoleScreen.Activity.start(rowView.getContext());
                    }
                }
            }
        };

        public Adapter(Context context, List<Item> items) {
            super(context, R.layout.about_item, items);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Detection is attached only when a new row view is inflated, so a recycled view keeps
            // its one registration. The tag set below tells the action which item the view now
            // shows.
            if(convertView == null){
                convertView = inflater.inflate(this.itemResId, parent, false);

                MultiTap.detect(
                        convertView,
                        7,
                        onMultiTapDetected);
            }

            Item item = getItem(position);

            ((TextView)Utils.ViewHolder.get(convertView, R.id.label)).setText(item.label);
            ((TextView)Utils.ViewHolder.get(convertView, R.id.value)).setText(item.value);

            convertView.setTag(R.id.item, item);

            return convertView;
        }

        /**
         * Every item is reported as disabled, and areAllItemsEnabled below returns false to match,
         * so the rows act as display rows.
         */
        @Override
        protected boolean isEnabled(Item item) {
            return false;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }
    }
}
