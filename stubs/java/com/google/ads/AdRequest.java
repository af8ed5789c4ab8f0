// Stand-in for the AdMob SDK's AdRequest (an ad service, not served here): a request with no options.
package com.google.ads;

public class AdRequest {
}
