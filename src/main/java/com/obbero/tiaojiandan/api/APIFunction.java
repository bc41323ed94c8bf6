/*
 * Retrofit service declarations for the app's HTTP backend. Each method maps to one endpoint under
 * /index/appdata and returns an RxJava Observable that wraps the reply in BaseBean, typed with a
 * payload bean where the reply carries data. Most calls send their parameters as a prebuilt
 * RequestBody, so callers encode the body themselves and Retrofit passes it through as is. No
 * request is sent until the returned Observable is subscribed.
 */
package com.obbero.tiaojiandan.api;

import com.obbero.tiaojiandan.module.home.bean.DictionaryBean;
import com.obbero.tiaojiandan.module.home.bean.GetApkBean;
import com.obbero.tiaojiandan.module.home.bean.SingleHandNumBean;
import com.obbero.tiaojiandan.module.manager.bean.DeclarationBean;
import com.obbero.tiaojiandan.module.manager.bean.DelOptionalBean;
import com.obbero.tiaojiandan.module.manager.bean.GetAllOptionalBean;
import com.obbero.tiaojiandan.module.manager.bean.InsertOptionalBean;
import com.obbero.tiaojiandan.module.manager.bean.ProductsHandsBean;
import com.obbero.tiaojiandan.module.manager.bean.RiskManageBean;
import com.obbero.tiaojiandan.module.users.bean.MessageBean;
import com.obbero.tiaojiandan.module.users.bean.NewLoginBean;
import com.obbero.tiaojiandan.module.users.bean.RegisterBean;
import com.obbero.tiaojiandan.net.http.base.BaseBean;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface APIFunction {
    /**
     * Takes no body, while getApkVersion below sends one; both return the same GetApkBean payload.
     */
    @POST("/index/appdata/getLastApkVersion")
    Observable<BaseBean<GetApkBean>> getLastApkVersion();

    /**
     * Raw BaseBean with no payload type, so callers can read only its common fields; the same
     * holds for the other untyped returns.
     */
    @POST("/index/appdata/tradeTime")
    Observable<BaseBean> isTradeTime();

    @POST("/index/appdata/getApkVersion")
    Observable<BaseBean<GetApkBean>> getApkVersion(@Body RequestBody requestBody);

    @POST("/index/appdata/register")
    Observable<BaseBean<RegisterBean>> getRegister(@Body RequestBody requestBody);

    @POST("/index/appdata/getecode")
    Observable<BaseBean<MessageBean>> getEcode(@Body RequestBody requestBody);

    @POST("/index/appdata/setLoginInfo")
    Observable<BaseBean> resetPassword(@Body RequestBody requestBody);

    @POST("/index/appdata/clilogin")
    Observable<BaseBean<NewLoginBean>> getLogin(@Body RequestBody requestBody);

    /**
     * The annotation has no path: the address comes from the url argument at call time, and
     * Retrofit resolves a relative one against the base URL.
     */
    @POST
    Observable<BaseBean> postCustomerFeedback(@Url String url, @Body RequestBody requestBody);

    @POST("/index/appdata/setHandNum")
    Observable<BaseBean> setHandNum(@Body RequestBody requestBody);

    @POST("/index/appdata/getHandNum")
    Observable<BaseBean<ProductsHandsBean>> getHandNum(@Body RequestBody requestBody);

    @POST("/index/appdata/getHandNumByInstrument")
    Observable<BaseBean<SingleHandNumBean>> getSingleHandNum(@Body RequestBody requestBody);

    @GET("/index/appdata/getConstract")
    Observable<BaseBean<DictionaryBean>> getDictionary();

    @POST("/index/appdata/setDeclaration")
    Observable<BaseBean<DeclarationBean>> setDeclaration(@Body RequestBody requestBody);

    @POST("/index/appdata/getDeclaration")
    Observable<BaseBean<DeclarationBean>> getDeclaration(@Body RequestBody requestBody);

    @POST("/index/appdata/setRiskManage")
    Observable<BaseBean<RiskManageBean>> setRiskManage(@Body RequestBody requestBody);

    @POST("/index/appdata/getRiskManage")
    Observable<BaseBean<RiskManageBean>> getRiskManage(@Body RequestBody requestBody);

    /**
     * Set, get, insert and delete of the optional entries form one group; setAllOptional returns
     * no payload, while the other three return their own beans.
     */
    @POST("/index/appdata/setAllOptional")
    Observable<BaseBean> setAllOptional(@Body RequestBody requestBody);

    @POST("/index/appdata/getAllOptional")
    Observable<BaseBean<GetAllOptionalBean>> getAllOptional(@Body RequestBody requestBody);

    @POST("/index/appdata/insertOptional")
    Observable<BaseBean<InsertOptionalBean>> insertOptional(@Body RequestBody requestBody);

    @POST("/index/appdata/delOptional")
    Observable<BaseBean<DelOptionalBean>> delOptional(@Body RequestBody requestBody);

}
