/*
 * Holds the navigation arguments for the selected-video drawer, which consist of one required
 * Video stored under the key "selectedVideo". fromBundle reads and validates a Bundle and is
 * called from SelectedVideoDrawerFragment.onViewCreated. Builder assembles instances in code, and
 * toBundle writes the value back as a Parcelable or Serializable depending on which interface
 * Video implements. equals, hashCode and toString depend only on that one value.
 */
package jalsania.activities.tabs.map.bottom_sheet.videos;

import jalsania.activities.tabs.map.bottom_sheet.videos.model.Video;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import java.io.Serializable;
import java.util.HashMap;

public class SelectedVideoDrawerFragmentArgs implements NavArgs {
    /**
     * A raw map from argument name to value; the only key any method here writes is
     * "selectedVideo".
     */
    private final HashMap arguments = new HashMap();

    /**
     * The constructors are private, so instances come only from fromBundle or Builder.build.
     */
    private SelectedVideoDrawerFragmentArgs() {
    }

    /**
     * Copies the entries, so changing a Builder after build does not alter an instance already
     * built.
     */
    private SelectedVideoDrawerFragmentArgs(HashMap argumentsMap) {
        this.arguments.putAll(argumentsMap);
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public static SelectedVideoDrawerFragmentArgs fromBundle(@NonNull Bundle bundle) {
        SelectedVideoDrawerFragmentArgs __result = new SelectedVideoDrawerFragmentArgs();
        // Sets the class loader so that Video can be restored using the app's own classes.
        bundle.setClassLoader(SelectedVideoDrawerFragmentArgs.class.getClassLoader());
        if (bundle.containsKey("selectedVideo")) {
            // Video must be Parcelable or Serializable; otherwise this throws before the value is
            // read.
            if (!Parcelable.class.isAssignableFrom(Video.class) &&
                    !Serializable.class.isAssignableFrom(Video.class)) {
                throw new UnsupportedOperationException(Video.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
            }
            Video selectedVideo;
            selectedVideo = (Video) bundle.get("selectedVideo");
            // A key that is present but holds null is rejected, the same as a missing key.
            if (selectedVideo == null) {
                throw new IllegalArgumentException("Argument \"selectedVideo\" is marked as non-null but was passed a null value.");
            }
            __result.arguments.put("selectedVideo", selectedVideo);
        } else {
            throw new IllegalArgumentException("Required argument \"selectedVideo\" is missing and does not have an android:defaultValue");
        }
        return __result;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public Video getSelectedVideo() {
        return (Video) arguments.get("selectedVideo");
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle toBundle() {
        Bundle __result = new Bundle();
        // If the key is missing, the returned Bundle is empty.
        if (arguments.containsKey("selectedVideo")) {
            Video selectedVideo = (Video) arguments.get("selectedVideo");
            // Parcelable takes priority over Serializable; a null value also goes through
            // putParcelable.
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

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null || getClass() != object.getClass()) {
            return false;
        }
        SelectedVideoDrawerFragmentArgs that = (SelectedVideoDrawerFragmentArgs) object;
        // Two instances are unequal if only one contains the key; otherwise the values are
        // compared with Video.equals, with null treated as equal to null.
        if (arguments.containsKey("selectedVideo") != that.arguments.containsKey("selectedVideo")) {
            return false;
        }
        if (getSelectedVideo() != null ? !getSelectedVideo().equals(that.getSelectedVideo()) : that.getSelectedVideo() != null) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int result = 1;
        // Yields 31 plus the video's hash, for example 38 for a hash of 7, or 31 when the value is
        // null.
        result = 31 * result + (getSelectedVideo() != null ? getSelectedVideo().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "SelectedVideoDrawerFragmentArgs{"
                + "selectedVideo=" + getSelectedVideo()
                + "}";
    }

    public static class Builder {
        private final HashMap arguments = new HashMap();

        /**
         * Starts from a copy of an existing instance's arguments so that single values can be
         * replaced.
         */
        public Builder(SelectedVideoDrawerFragmentArgs original) {
            this.arguments.putAll(original.arguments);
        }

        public Builder(@NonNull Video selectedVideo) {
            // Null is rejected at runtime as well as through the annotation.
            if (selectedVideo == null) {
                throw new IllegalArgumentException("Argument \"selectedVideo\" is marked as non-null but was passed a null value.");
            }
            this.arguments.put("selectedVideo", selectedVideo);
        }

        @NonNull
        public SelectedVideoDrawerFragmentArgs build() {
            SelectedVideoDrawerFragmentArgs result = new SelectedVideoDrawerFragmentArgs(arguments);
            return result;
        }

        @NonNull
        public Builder setSelectedVideo(@NonNull Video selectedVideo) {
            if (selectedVideo == null) {
                throw new IllegalArgumentException("Argument \"selectedVideo\" is marked as non-null but was passed a null value.");
            }
            this.arguments.put("selectedVideo", selectedVideo);
            // Returns the same Builder so calls can be chained.
            return this;
        }

        @SuppressWarnings("unchecked")
        @NonNull
        public Video getSelectedVideo() {
            return (Video) arguments.get("selectedVideo");
        }
    }
}
