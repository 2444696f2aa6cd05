// Stand-in for the AMap maps SDK's CameraUpdate, written for this project.
// A camera move to apply with AMap.moveCamera: here always to a whole CameraPosition.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;

public class CameraUpdate {
    final CameraPosition mPosition;

    CameraUpdate(CameraPosition position) {
        mPosition = position;
    }
}
