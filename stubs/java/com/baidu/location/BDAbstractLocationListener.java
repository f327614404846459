// Stand-in for Baidu's BDAbstractLocationListener: receives a location result.
package com.baidu.location;

public abstract class BDAbstractLocationListener {
    public abstract void onReceiveLocation(BDLocation location);
}
