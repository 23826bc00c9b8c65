package unnamed;

import android.os.Bundle;

/** Told when the greatest scroll percentage grows; callers hand it in. */
public interface ScrollEngagementCallback {
    void onGreatestScrollPercentageIncreased(int percentage, Bundle extras);
}
