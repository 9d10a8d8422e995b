package com.mivorio.dev122823.app345147;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.TextView;

final class AboutDialogBuilder {

    static AlertDialog createAboutDialog(Context context) {
        final String app_name = context.getString(R.string.app_name);
        String title = context.getString(R.string.about_dialog_title, app_name);

        // The same themed context inflates the view and builds the dialog, so both use the
        // AboutDialog style.
        ContextThemeWrapper themeWrapper = new ContextThemeWrapper(
                context, R.style.AboutDialog);
        View view = View.inflate(themeWrapper, R.layout.about_dialog, null);

        TextView txtVersion = (TextView) view.findViewById(R.id.app_version);
        if (txtVersion != null) {
            String appVersion = getAppVersion(context);
            String s = context.getString(R.string.about_dialog_app_version, appVersion);
            // The version string resource is parsed as HTML, so any markup in it is rendered
            // rather than shown as text.
            CharSequence message = Html.fromHtml(s);
            txtVersion.setText(message);
        }

        TextView txtDeveloped = (TextView) view.findViewById(R.id.app_developer);
        if (txtDeveloped != null) {
            String s = context.getString(R.string.about_dialog_developed_by, "<b><a href=\"http://studio.example\">Sample Studio</a></b>");
            CharSequence message = Html.fromHtml(s);
            // Without the LinkMovementMethod the anchor would be drawn as a link but would not
            // respond to taps.
            txtDeveloped.setMovementMethod(LinkMovementMethod.getInstance());
            txtDeveloped.setText(message);
            txtDeveloped.setVisibility(View.VISIBLE);
        }

        TextView txtBuildVersion = (TextView) view.findViewById(R.id.build_version);
        if (txtBuildVersion != null) {
            String version;

            // The build version is a fixed string passed into the resource, not read from the
            // installed package.
            version = context.getString(R.string.about_dialog_build_version, "4.0.10/311");
            txtBuildVersion.setText(version);
        }

        TextView txtCopyright = (TextView) view.findViewById(R.id.copyright);
        if (txtCopyright != null) {
            String s = context.getString(R.string.about_dialog_copyright, "2014");
            txtCopyright.setText(s);
        }

        View sep = view.findViewById(R.id.about_separator);
        // The separator and developer line are forced visible while the sections below are forced
        // hidden, whatever the layout sets as defaults.
        if (sep != null) sep.setVisibility(View.VISIBLE);

        View about_mivorio = view.findViewById(R.id.about_mivorio);
        if (about_mivorio != null) about_mivorio.setVisibility(View.GONE);

        View mivorio_logo = view.findViewById(R.id.mivorio_logo);
        if (mivorio_logo != null) mivorio_logo.setVisibility(View.GONE);

        View mivorio_banner = view.findViewById(R.id.mivorio_banner);
        if (mivorio_banner != null) mivorio_banner.setVisibility(View.GONE);

        TextView custom_text = (TextView) view.findViewById(R.id.custom_text);
        if (custom_text != null) custom_text.setVisibility(View.GONE);

        DebugFlags.isSupported();

        View notice = view.findViewById(R.id.analytics_notice);
        if (notice != null) notice.setVisibility(View.GONE);

        // A null listener on the OK button just lets the dialog close when it is pressed.
        return new AlertDialog.Builder(themeWrapper)
                .setTitle(title)
                .setView(view)
                .setPositiveButton(android.R.string.ok, null)
                .setIcon(R.drawable.ic_launcher_icon)
                .create();
    }

    private static String getAppVersion(Context context) {
        String appVersion = "";
        try {
            // The version name comes from the installed package; if the lookup throws
            // NameNotFoundException, the empty string set above is returned.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 128);
            appVersion = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // do nothing
        }
        return appVersion;
    }
}
