/*
 * Describes an order being placed: creation time, payment and currency type, count, amount,
 * game-side order number and product id and name. Every setter validates before assigning and
 * returns this, so a rejected value throws SdkRuntimeException and keeps the old field. toJson
 * copies all eight fields into a JSON object whether or not their setters ran. Unset numbers go
 * out as 0, and null strings are left out because org.json does not store null values.
 */
package com.lanrelor.orion.hx.event;

import com.lanrelor.orion.hx.exception.SdkRuntimeException;
import com.lanrelor.orion.sdk.data.events.BaseEvent;
import com.lanrelor.sdk.core.utils.LogHelper;
import com.lanrelor.sdk.core.utils.StringHelper;
import com.lanrelor.sdk.core.utils.TimeHelper;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户下单统计参数封装模型
 */
public class CreateOrderEvent extends BaseEvent {

    //下单时间
    private long createTime;

    //支付方式
    private int infullType;

    //支付货币类型
    private int currencyType;

    //购买数量
    private int count;

    //支付金额
    private int amount;

    //游戏方订单号
    private String cpOrderNo;

    //产品id
    private String productId;

    //产品名称
    private String productName;

    /**
     * Rejects anything below 1; for example -5 throws "[can't use invalid amount: -5]" and the
     * field keeps its previous value.
     */
    public CreateOrderEvent setAmount(int amount) throws SdkRuntimeException{
        if(amount < 1) {
            throw new SdkRuntimeException(String.format(Locale.getDefault(), "[can't use invalid amount: %s]", amount));
        }
        this.amount = amount;
        return this;
    }

    /**
     * The check is left entirely to TimeHelper.isValidTime, and a rejected time is echoed in the
     * message.
     */
    public CreateOrderEvent setCreateTime(long createTime) throws SdkRuntimeException{
        if(!TimeHelper.isValidTime(createTime)) {
            throw new SdkRuntimeException(String.format(Locale.getDefault(), "[can't use invalid createTime: %s]", createTime));
        }
        this.createTime = createTime;
        return this;
    }

    /**
     * The order number must not be empty as judged by StringHelper.isRealEmpty.
     */
    public CreateOrderEvent setCpOrderNo(String cpOrderNo) throws SdkRuntimeException{
        if(StringHelper.isRealEmpty(cpOrderNo)) {
            throw new SdkRuntimeException("[can't use empty cpOrderNo.]");
        }
        this.cpOrderNo = cpOrderNo;
        return this;
    }

    /**
     * Count must be 1 or more.
     */
    public CreateOrderEvent setCount(int count) throws SdkRuntimeException{
        if(count < 1) {
            throw new SdkRuntimeException(String.format(Locale.getDefault(), "[can't use invalid count: %s]", count));
        }
        this.count = count;
        return this;
    }

    /**
     * productId and productName share the emptiness rule used for cpOrderNo.
     */
    public CreateOrderEvent setProductId(String productId) throws SdkRuntimeException{
        if(StringHelper.isRealEmpty(productId)) {
            throw new SdkRuntimeException("[can't use empty productId.]");
        }
        this.productId = productId;
        return this;
    }

    /**
     * 0 is a valid currency type; only values below 0 throw.
     */
    public CreateOrderEvent setCurrencyType(int currencyType) throws SdkRuntimeException{
        if(currencyType < 0) {
            throw new SdkRuntimeException(String.format(Locale.getDefault(), "[can't use invalid currencyType: %s]", currencyType));
        }
        this.currencyType = currencyType;
        return this;
    }

    public CreateOrderEvent setProductName(String productName) throws SdkRuntimeException{
        if(StringHelper.isRealEmpty(productName)) {
            throw new SdkRuntimeException("[can't use empty productName.]");
        }
        this.productName = productName;
        return this;
    }

    /**
     * Payment type, like currency type, accepts 0.
     */
    public CreateOrderEvent setInfullType(int infullType) throws SdkRuntimeException{
        if(infullType < 0) {
            throw new SdkRuntimeException(String.format(Locale.getDefault(), "[can't use invalid infullType: %s]", infullType));
        }
        this.infullType = infullType;
        return this;
    }

    @Override
    public JSONObject toJson(JSONObject... o) {
        JSONObject defJsonObj = o != null && o.length > 0 ? o[0] : null;
        // Only a non-empty caller object is reused and written into; anything else gets a fresh
        // object.
        JSONObject jsonObject = defJsonObj == null || defJsonObj.length() == 0 ? new JSONObject() : defJsonObj;

        try {
            // put replaces any same-named key already present in a reused object.
            jsonObject.put("createTime", createTime);
            jsonObject.put("infullType", infullType);

            jsonObject.put("currencyType", currencyType);

            jsonObject.put("count", count);

            jsonObject.put("amount", amount);

            jsonObject.put("cpOrderNo", cpOrderNo);

            jsonObject.put("productId", productId);

            jsonObject.put("productName", productName);

        } catch (JSONException e) {
            LogHelper.printStackTrace(e);
            // After a JSONException the method returns an empty object rather than the partly
            // written one.
            jsonObject = new JSONObject();
        }

        return jsonObject;
    }
}
