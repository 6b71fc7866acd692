/*
 * Holds an identity check: a validated time plus an ID number from which a region code, a birth
 * date and a gender digit of 0 or 1 are derived, all written into JSON. setIdCard must run before
 * encryptIdCard, because the derived fields are cut from the plain number and encryptIdCard then
 * replaces idCard with a Base64 ciphertext made with the key from OrionConfig. toJson writes the
 * current idCard, so it is plain or encrypted depending on whether encryptIdCard was called.
 */
package com.lanrelor.orion.hx.event;

import com.lanrelor.orion.hx.codec.DataType;
import com.lanrelor.orion.hx.codec.EncodeFormat;
import com.lanrelor.orion.hx.crypto.CryptoHelper;
import com.lanrelor.orion.hx.exception.SdkRuntimeException;
import com.lanrelor.orion.sdk.core.config.OrionConfig;
import com.lanrelor.orion.sdk.core.utils.IdCardHelper;
import com.lanrelor.orion.sdk.data.events.BaseEvent;
import com.lanrelor.sdk.core.utils.LogHelper;
import com.lanrelor.sdk.core.utils.TimeHelper;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 身份信息校验参数封装模型
 */
public class IdentityEvent extends BaseEvent {

    //身份证验证时间
    private long identityTime;
    //身份证号
    private String idCard;


    //身份证所属地区
    private String idRegionCode;

    //身份证出生日期
    private String idBirthDate;

    //性别
    private String idGender;

    public static void checkIdentityTime(long identityTime) throws SdkRuntimeException{
        if(!TimeHelper.isValidTime(identityTime)) {
            throw new SdkRuntimeException(String.format(Locale.getDefault(), "[can't use invalid identityTime: %s]", identityTime));
        }
    }

    /**
     * Calling this twice encrypts the ciphertext again. The region, birth date and gender fields
     * are left as they were.
     */
    public IdentityEvent encryptIdCard() {
        idCard = (String) CryptoHelper.encrypt(idCard, DataType.String, OrionConfig.getEncryptKey(),  EncodeFormat.Base64String);
        return this;
    }

    /**
     * Validates through checkIdentityTime before assigning, so a rejected time leaves the old one
     * in place.
     */
    public IdentityEvent setIdentityTime(long identityTime) throws SdkRuntimeException {
        checkIdentityTime(identityTime);
        this.identityTime = identityTime;
        return this;
    }

    /**
     * IdCardHelper.normalize accepts only an 18-character number, so substring and charAt cannot
     * throw. The region comes from characters 0–5 and the birth date from characters 6–13.
     */
    public IdentityEvent setIdCard(String idCard) throws SdkRuntimeException {

        this.idCard = IdCardHelper.normalize(idCard);

        idRegionCode = this.idCard.substring(0, 6);
        idBirthDate = this.idCard.substring(6, 14);
        // Uses the character's code, whose parity matches a digit's: '7' is 55, giving 1, and '4'
        // is 52, giving 0.
        int genderNumeric = this.idCard.charAt(16) % 2;
        // A nonzero remainder maps to 1 and 0 is kept, so idGender is "1" or "0".
        idGender = String.valueOf( genderNumeric != 0 ?  1 : genderNumeric);
        return this;
    }

    @Override
    public JSONObject toJson(JSONObject... o) {
        JSONObject defJsonObj = o != null && o.length > 0 ? o[0] : null;
        JSONObject jsonObject = defJsonObj == null || defJsonObj.length() == 0 ? new JSONObject() : defJsonObj;

        try {
            jsonObject.put("identityTime", identityTime);
            jsonObject.put("idCard", idCard);

            // The derived fields go out under the short keys idr, idb and ida.
            jsonObject.put("idr", idRegionCode);

            jsonObject.put("idb", idBirthDate);

            jsonObject.put("ida", idGender);

        } catch (JSONException e) {
            LogHelper.printStackTrace(e);
            jsonObject = new JSONObject();
        }

        return jsonObject;
    }
}
