package unnamed;

import android.location.LocationListener;

/** Receives location updates; callers hand it in. */
public interface LocationUpdateListener extends LocationListener {
}
