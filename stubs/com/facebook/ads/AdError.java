// Stand-in for the ad SDK's AdError: it carries nothing that the app reads.
package com.facebook.ads;

public class AdError {
}
