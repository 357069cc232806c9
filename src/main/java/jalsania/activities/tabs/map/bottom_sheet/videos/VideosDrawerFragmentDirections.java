/*
 * Describes the navigation action from the videos drawer to the selected-video drawer, carrying
 * one required Video under the key "selectedVideo". The video is kept in a map and packed into a
 * Bundle only when getArguments is called, which is how NavController reads the arguments.
 * Equality and hashing use the video and the action id, so two actions for equal videos are equal.
 */
package jalsania.activities.tabs.map.bottom_sheet.videos;

import jalsania.activities.tabs.map.bottom_sheet.videos.model.Video;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import com.evneza.R;

import java.io.Serializable;
import java.util.HashMap;

public class VideosDrawerFragmentDirections {
  /**
   * No instances are made; callers use the static factory method.
   */
  private VideosDrawerFragmentDirections() {
  }

  @NonNull
  public static ActionVideosDrawerFragmentToSelectedVideoDrawerFragment actionVideosDrawerFragmentToSelectedVideoDrawerFragment(
      @NonNull Video selectedVideo) {
    return new ActionVideosDrawerFragmentToSelectedVideoDrawerFragment(selectedVideo);
  }

  public static class ActionVideosDrawerFragmentToSelectedVideoDrawerFragment implements NavDirections {
    /**
     * Holds argument values by name. The video is stored as given and copied into a Bundle only in
     * getArguments.
     */
    private final HashMap arguments = new HashMap();

    private ActionVideosDrawerFragmentToSelectedVideoDrawerFragment(
        @NonNull Video selectedVideo) {
      // The annotation is not checked at run time, so a null video fails here instead of at
      // navigation.
      if (selectedVideo == null) {
        throw new IllegalArgumentException("Argument \"selectedVideo\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("selectedVideo", selectedVideo);
    }

    /**
     * Replaces the video and returns this action so calls can be chained.
     */
    @NonNull
    public ActionVideosDrawerFragmentToSelectedVideoDrawerFragment setSelectedVideo(
        @NonNull Video selectedVideo) {
      if (selectedVideo == null) {
        throw new IllegalArgumentException("Argument \"selectedVideo\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("selectedVideo", selectedVideo);
      return this;
    }

    @SuppressWarnings("unchecked")
    @Override
    @NonNull
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      if (arguments.containsKey("selectedVideo")) {
        Video selectedVideo = (Video) arguments.get("selectedVideo");
        // The check is on the declared Video class, not on the instance. If Video implements
        // Parcelable it is packed as a Parcelable; otherwise Serializable is tried, and a class
        // that is neither makes navigation throw.
        if (Parcelable.class.isAssignableFrom(Video.class) || selectedVideo == null) {
          __result.putParcelable("selectedVideo", Parcelable.class.cast(selectedVideo));
        } else if (Serializable.class.isAssignableFrom(Video.class)) {
          __result.putSerializable("selectedVideo", Serializable.class.cast(selectedVideo));
        } else {
          throw new UnsupportedOperationException(Video.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
      }
      return __result;
    }

    @NonNull
    public Video getSelectedVideo() {
      return (Video) arguments.get("selectedVideo");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
        return true;
      }
      if (object == null || getClass() != object.getClass()) {
        return false;
      }
      ActionVideosDrawerFragmentToSelectedVideoDrawerFragment that = (ActionVideosDrawerFragmentToSelectedVideoDrawerFragment) object;
      // Two actions differ if only one of them holds a video, even before the videos are compared.
      if (arguments.containsKey("selectedVideo") != that.arguments.containsKey("selectedVideo")) {
        return false;
      }
      if (getSelectedVideo() != null ? !getSelectedVideo().equals(that.getSelectedVideo()) : that.getSelectedVideo() != null) {
        return false;
      }
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      int result = 1;
      // With a video hash h and action id a, the result is 31 × (31 × 1 + h) + a, that is 961 +
      // 31h + a. A missing video counts as 0.
      result = 31 * result + (getSelectedVideo() != null ? getSelectedVideo().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionVideosDrawerFragmentToSelectedVideoDrawerFragment(actionId=" + getActionId() + "){"
          + "selectedVideo=" + getSelectedVideo()
          + "}";
    }

    @Override
    public int getActionId() {
      // The same id for every instance, so it never makes two actions unequal.
      return R.id.action_videosDrawerFragment_to_selectedVideoDrawerFragment;
    }
  }
}
