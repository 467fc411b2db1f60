// Stand-in for the in-house services library's AdEventListener. The stand-in AdManager never reports an ad
// event, so the interface needs no methods (GameProgress, its implementer, has only static ad hooks).
package com.taltavik.riextensions.ads;

public interface AdEventListener {
}
