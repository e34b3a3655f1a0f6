// Stand-in for the ad waterfall library's exception for an unknown ad platform (the stand-in never throws it).
package com.otaku.ad.waterfall;

public class NotSupportPlatformException extends Exception {
}
