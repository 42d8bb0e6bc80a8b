/*
 * Shows a grid of nine menu tiles and opens the activity that matches the tapped tile. The labels,
 * icons and shape drawables are three parallel arrays passed together to GridAdapter, so the entry
 * at a given index in each describes the same tile. onItemClick maps the tapped position back to
 * an activity with a switch. Reordering or adding a tile therefore means changing all three arrays
 * and the switch together. The grid plays a fly-in animation each time the view is created.
 */
package agri.amrs;

import agri.amrs.IMS.EntryActivity_com;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;

public class MenuFragment extends BlankFragment
{
    View rootView;
    GridView gridView;
    /**
     * Nine labels, matching the nine icons and nine shapes below and the cases 0 to 8 in the click
     * switch.
     */
    String [] menuLabels = {"RM","US","CS","IMS","FPO"
            ,"SCM","TNIMP", "E-TRADING","FP"};
    int [] menuIcons = {

            R.mipmap.rm2, R.mipmap.us2,R.mipmap.cs2,R.mipmap.ims2,R.mipmap.fpo2,R.mipmap.scm2,
					R.mipmap.imwarm2,R.mipmap.enam2,R.mipmap.food2

    };
    int [] menuShapes = {
            R.drawable.shape1, R.drawable.shape2, R.drawable.shape3, R.drawable.shape4,
            R.drawable.shape5, R.drawable.shape6, R.drawable.shape7, R.drawable.shape8,
            R.drawable.shape9};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        rootView = inflater.inflate(R.layout.fragment_menu,container,false);

        GridAdapter adapter = new GridAdapter(getActivity(), menuLabels, menuIcons, menuShapes);
        gridView = (GridView) rootView.findViewById(R.id.gridview);
        gridView.setAdapter(adapter);

        // The animation is attached to the grid and started at once, so the tiles animate in every
        // time the fragment's view is created.
        Animation anim= AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.fly_in_from_top_corner);
        gridView.setAnimation(anim);
        anim.start();

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l)
            {
                Intent intent;
                // A position outside 0 to 8 matches no case and does nothing.
                switch (i){
                    case 0:
                        intent = new Intent(getActivity(), RegulatedCOMActivity.class);
                        startActivity(intent);
                        break;
                    case 1:
                        intent = new Intent(getActivity(), COMUSActivity.class);
                        startActivity(intent);
                        break;
                    case 2:
                        intent = new Intent(getActivity(), Cold_report.class);
                        startActivity(intent);
                        break;
                    case 3:
                        intent = new Intent(getActivity(), EntryActivity_com.class);
                        startActivity(intent);
                        break;
                    case 4:
                        // FpoActivity receives "val" = 1. ScmActivity, in the next case, receives
                        // the same value.
                        intent = new Intent(getActivity(), FpoActivity.class);
                        intent.putExtra("val",1);
                        startActivity(intent);
                        break;
                    case 5:
                        intent = new Intent(getActivity(), ScmActivity.class);
                        intent.putExtra("val",1);
                        startActivity(intent);
                        break;
                    case  6 :
                       // Dummy serves three tiles, told apart only by "val": 2 here, 3 for
                       // position 7 and 4 for position 8.
                       intent = new Intent(getActivity(), Dummy.class);
                           intent.putExtra("val",2);
				        startActivity(intent);
                        break;
                    case 7:
                       intent = new Intent(getActivity(), Dummy.class);
                       intent.putExtra("val",3);
                       startActivity(intent);
                        break;
                    case 8:
                       intent = new Intent(getActivity(), Dummy.class);
                      intent.putExtra("val",4);
                        startActivity(intent);
                        break;
                }
            }
        });
        return rootView;
    }

}
