// Stand-in for the WeChat SDK's IWXAPI implementation: WeChat is another program, so sent requests
// are kept in SENT_REQUESTS and answered as WeChat does, by starting the app's
// <package>.wxapi.WXEntryActivity with a success (errCode ERR_OK); handleIntent answers with a
// BaseResp whose errCode is the intent's int extra "_wxapi_baseresp_errcode" (ERR_OK when absent).
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

import java.util.ArrayList;
import java.util.List;

public class WXApiImpl implements IWXAPI {

    public static final List<BaseReq> SENT_REQUESTS = new ArrayList<BaseReq>();

    private final Context context;
    private String appId;

    WXApiImpl(Context context, String appId) {
        this.context = context;
        this.appId = appId;
    }

    @Override
    public boolean registerApp(String appId) {
        this.appId = appId;
        return true;
    }

    @Override
    public boolean sendReq(BaseReq req) {
        SENT_REQUESTS.add(req);
        context.startActivity(new Intent().setClassName(context, context.getPackageName() + ".wxapi.WXEntryActivity")
                .putExtra("_wxapi_baseresp_errcode", BaseResp.ErrCode.ERR_OK).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        return true;
    }

    @Override
    public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        BaseResp resp = new BaseResp();
        resp.errCode = intent.getIntExtra("_wxapi_baseresp_errcode", BaseResp.ErrCode.ERR_OK);
        handler.onResp(resp);
        return true;
    }
}
