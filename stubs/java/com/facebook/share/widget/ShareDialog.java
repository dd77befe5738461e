// Stand-in for the Facebook SDK's com.facebook.share.widget.ShareDialog (sign-in service's sharing): a link
// share opens the Facebook share screen (action SHARE_ACTION, extras link and quote); its result extra
// post_id comes back in Sharer.Result. See FacebookDialogBase for the answers.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;

public class ShareDialog extends FacebookDialogBase<Sharer.Result> {
    public static final String SHARE_ACTION = "com.facebook.SHARE";

    public enum Mode {
        AUTOMATIC
    }

    public ShareDialog(Activity activity) {
        super(activity, CallbackManager.SHARE_REQUEST_CODE, SHARE_ACTION);
    }

    /** Link shares can always be shown, in the web dialog when the Facebook app is missing. */
    public static boolean canShow(Class<?> contentType) {
        return contentType == ShareLinkContent.class;
    }

    public void show(ShareLinkContent content, Mode mode) {
        open(new Intent().putExtra("link", String.valueOf(content.getContentUrl())).putExtra("quote", content.getQuote()));
    }

    Sharer.Result result(Intent data) {
        return new Sharer.Result(data.getStringExtra("post_id"));
    }
}
