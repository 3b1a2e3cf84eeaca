/*
 * Routes every link the WebView tries to follow through handleUri. handleUri sends URLs containing
 * the listed host to an external app and loads all others in the stored WebView. Certificate
 * errors get the default handling.
 */
package kr.co.garvelia.kspoint_new;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.util.Log;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class KSPayWebViewClient extends WebViewClient {
    private Context context;
    private WebView webView;

    public KSPayWebViewClient(Context context, WebView view) {
        this.context = context;
        this.webView = view;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {

    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
    }


    @Override
    public void onReceivedSslError (WebView view, SslErrorHandler handler, SslError error) {
        // default handling cancels the load on certificate errors
        super.onReceivedSslError (view, handler, error) ;
    }

    /**
     * This overload serves older Android versions; newer ones call the WebResourceRequest overload
     * below, and both share handleUri.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return handleUri(Uri.parse(url));
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        return handleUri(request.getUrl());
    }

    /**
     * Always returns true, so the WebView never follows a link by itself; the non-matching branch
     * loads it explicitly into the WebView given to the constructor.
     */
    private boolean handleUri(Uri uri) {
        Log.i("ContentValues", "Uri =" + uri);
        final String url = uri.toString();

        if (url.contains("www.pay-provider.example")) {
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            context.startActivity(intent);
            return true;
        }
        webView.loadUrl(uri.toString());
        return true;
    }

}
