/*
 * Collects one event's fields into an insertion-ordered map that EventReporter logs. A setter
 * called again overwrites its value but keeps the key's first position.
 */
package model;

import android.app.Activity;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One event report: what happened to a request, and when. toString gives every field.
 */
public class AdEventBuilder {
    private final Map<String, Object> fields = new LinkedHashMap<>();

    /**
     * Keeps only the Activity's local class name; a null Activity throws here.
     */
    public void setActivity(Activity activity) { fields.put("activity", activity.getLocalClassName()); }
    public void setRequestId(String requestId) { fields.put("requestId", requestId); }
    public void setNetworkNo(int networkNo) { fields.put("networkNo", networkNo); }
    public void setEventCode(String eventCode) { fields.put("eventCode", eventCode); }
    public void setErrMsg(String errMsg) { fields.put("errMsg", errMsg); }
    public void setPosKey(String posKey) { fields.put("posKey", posKey); }
    public void setStatus(String status) { fields.put("status", status); }
    public void setSourceId(String sourceId) { fields.put("sourceId", sourceId); }
    public void setPlatPosId(String platPosId) { fields.put("platPosId", platPosId); }
    public void setPosId(String posId) { fields.put("posId", posId); }
    /**
     * A null price means no price.
     */
    public void setPrice(Integer price) { fields.put("price", price); }

    @Override
    public String toString() {
        return fields.toString();
    }
}
