package com.obberex.mhcsdk;

import org.json.JSONArray;
import org.json.JSONObject;

/** What a page offers to the tasks and elements that call the server for it. */
public interface APIResponseHandler {
    void setError(JSONObject jsonObject);
    void setUnReportedPoints(JSONObject extraJsonData);
    void showError();
    void displayEarnedPoints();
    void setAPIException();
    void displayModalPageLayoutElement(JSONObject mdJsonObj);
    void handleClientActions(JSONArray clientActionsArray);
    void navigateLink(String link);
}
