// Stand-in for AgentWeb's WebViewClient (not served here): the platform's WebViewClient.
package com.just.agentweb;

public class WebViewClient extends android.webkit.WebViewClient {
}
