/*
 * Base for serializable response objects that carry a result code and message, with subclasses
 * supplying parse and toJSONObject for their own fields.
 */
package cn.com.chinatelecom.account.lib.model;

import cn.com.chinatelecom.account.lib.utils.StateCodeDescription;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseResultSerializable implements Serializable {
    public int result;
    public String msg;

    public BaseResultSerializable(){
        // Until parse runs, every instance reports -7999 together with its matching description.
        result = -7999;
        msg = StateCodeDescription.getCodeDescription(-7999);
    }

    public abstract Object parse(JSONObject jsonObject);

    public abstract JSONObject toJSONObject();

    @Override
    public String toString() {
        // Delegates to the subclass's toJSONObject, so the text always matches its JSON form.
        return toJSONObject().toString();
    }

    public void setBaseResult(JSONObject jsonObject){
        if (jsonObject != null){
            result = jsonObject.optInt("result");
            msg = jsonObject.optString("msg");
        }
    }

    public JSONObject getBaseResult(){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("result", result);
            jsonObject.put("msg", msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
}
