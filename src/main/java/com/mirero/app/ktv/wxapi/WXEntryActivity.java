/*
 * Turns an integer result code into a localized message for the inherited WeChatActivity: -2, -1
 * and 0 pick the deny, cancel and success strings, and any other code picks the unknown-error
 * string.
 */
package com.mirero.app.ktv.wxapi;

import com.mirero.app.ktv.R;
import com.mirero.sns.wxapi.WeChatActivity;

public class WXEntryActivity extends WeChatActivity {
    
    @Override
    protected String getResultMessage(int errCode) {
        final String message;
        switch (errCode) {
        case -2:
            message = getString(R.string.errcode_deny);
            break;
        case -1:
            message = getString(R.string.errcode_cancel);            
            break;
        case 0:
            message = getString(R.string.errcode_success);
            break;
            
        default:
            message = getString(R.string.errcode_unknown);
            break;
        }
        return message;
        
    }

}
