/*
 * Empty ViewModel for the videos tab, visible only inside this package.
 */
package jalsania.activities.tabs.videos;

import androidx.lifecycle.ViewModel;

class VideosViewModel extends ViewModel {
}
