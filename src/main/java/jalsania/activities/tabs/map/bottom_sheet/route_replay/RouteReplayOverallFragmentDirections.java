/*
 * Provides the navigation action from the overall route replay screen to the selected-trip screen
 * as a NavDirections value with no arguments; the private constructor keeps the class static-only.
 */
package jalsania.activities.tabs.map.bottom_sheet.route_replay;

import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.evneza.R;

public class RouteReplayOverallFragmentDirections {
  private RouteReplayOverallFragmentDirections() {
  }

  public static NavDirections actionRouteReplayOverallToSelectedTripFragment(
      ) {
    return new ActionOnlyNavDirections(R.id.action_route_replay_overall_to_selected_trip_fragment);
  }
}
