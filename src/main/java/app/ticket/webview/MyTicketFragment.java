/*
 * A fixed ticket screen on top of TicketWebFragment. Its launch URI and its default "mUri"
 * argument are the same myapp deep link. It opens the web view each time it becomes visible. Back
 * presses are swallowed, the web toolbar is hidden, and the hidden and loading callbacks do
 * nothing.
 */
package app.ticket.webview;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import app.client.android.main.databinding.ToolbarBinding;
import app.client.android.main.databinding.WebToolbarBinding;
import app.ui.callback.PageInfoProvider;
import app.client.core.common.view.contract.ToolbarController;

public class MyTicketFragment extends TicketWebFragment implements PageInfoProvider, ToolbarController {

    @Override
    public boolean handleBack() {
        // Reports every back press as handled without acting on it.
        return true;
    }

    @Override
    public Uri getLaunchUri() {
        return Uri.parse("myapp:///ticketsdk/myticket/sampleartist");
    }

    @Override
    public void setHidden(boolean hidden) {
        // 特に何もしない
    }

    @Override
    public void onHidden() {
        // 特に何もしない
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        if (visible) {
            // Opening on every change to visible means each return to this screen reopens the web
            // view.
            openWebView();
        }
    }

    @Override
    public void setLoading(boolean loading) {
    }

    @Override
    public void hideToolbarIcon(ToolbarBinding binding) {
        WebToolbarBinding webBinding = binding.toolBar.getViewWebFragmentToolBar();
        webBinding.getRoot().setVisibility(View.GONE);
    }

    @Override
    public void setDefaultArguments(Context context) {
        Bundle arg = new Bundle();
        // Same deep link that getLaunchUri returns, so change both together to keep the argument
        // and the launch URI in step.
        arg.putString("mUri", "myapp:///ticketsdk/myticket/sampleartist");

        setArguments(arg);
    }



    @Override
    public String getBaseUrl() {
        getActivity().getApplicationContext();
        return "https://npf.platform.example";
    }

}
