// Stand-in for the Facebook SDK's GraphResponse: handed to GraphJSONObjectCallback alongside the answer.
package com.facebook;

public class GraphResponse {

    GraphResponse() {
    }
}
