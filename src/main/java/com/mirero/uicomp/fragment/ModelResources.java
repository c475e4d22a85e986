/*
 * Turns a model status into display resources. text picks the server's message, or else the
 * handler's string for the status. showEmptyView makes the empty view visible and fills in that
 * text and the image that image looks up for the same status.
 */
package com.mirero.uicomp.fragment;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirero.sdk.model.ModelResponse;

/**
 * Maps a model status to the text and image the handler supplies for it, and shows them in an empty
 * view. Without a handler, or for a resource of 0, there is none. A message of the server's own
 * comes first.
 */
final class ModelResources
{
    private ModelResources()
    {
    }

    static String text(Context context, ModelResponse.ModelResponseResourceHandler handler, int status, String msg)
    {
        // A non-empty server message wins even when a handler exists, so the status is not looked
        // at at all.
        if (!TextUtils.isEmpty(msg))
        {
            return msg;
        }
        // Without a handler or a context no resource can be resolved, and the caller gets null
        // text.
        if (handler == null || context == null)
        {
            return null;
        }
        int res;
        switch (status)
        {
            case -10001:
                res = handler.getNetworkUnavailableStringResource();
                break;
            case -10007:
                res = handler.getNoMoreDataStringResource();
                break;
            case -10008:
                res = handler.getNoDataStringResource();
                break;
            case -10009:
                res = handler.getDatabaseIOErrorStringResource();
                break;
            // Any status not listed, including positive ones, takes the API-error string.
            default:
                res = handler.getAPIErrorStringResource();
                break;
        }
        // The handler reports a missing resource as 0, which becomes null rather than a failing
        // getString.
        return res == 0 ? null : context.getString(res);
    }

    static void showEmptyView(View emptyView, TextView textView, ImageView imageView,
            ModelResponse.ModelResponseResourceHandler handler, int status, String text)
    {
        // The view is made visible first, even when neither text nor image is set below, so an
        // empty view can show with its previous content.
        emptyView.setVisibility(View.VISIBLE);
        // Null text leaves whatever text the view held before.
        if (textView != null && text != null)
        {
            textView.setText(text);
        }
        int image = image(handler, status);
        // An image of 0 leaves the previous image in place.
        if (imageView != null && image != 0)
        {
            imageView.setImageResource(image);
        }
    }

    private static int image(ModelResponse.ModelResponseResourceHandler handler, int status)
    {
        if (handler == null)
        {
            return 0;
        }
        // -10007 has a string case above but no case here, so it gets the API-error image.
        switch (status)
        {
            case -10001:
                return handler.getNetworkUnavailableImageResource();
            case -10008:
                return handler.getNoDataImageResource();
            case -10009:
                return handler.getDatabaseIOErrorImageResource();
            default:
                return handler.getAPIErrorImageResource();
        }
    }
}
