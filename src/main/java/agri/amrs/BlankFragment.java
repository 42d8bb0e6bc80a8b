/*
 * An empty platform Fragment subclass with no layout or behavior.
 */
package agri.amrs;

import android.app.Fragment;

public class BlankFragment extends Fragment
{
}
