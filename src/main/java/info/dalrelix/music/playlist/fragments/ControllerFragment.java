/*
 * Base fragment that picks up the main and secondary controllers from the host context when
 * attached and drops them when detached. It also offers a network check that warns the user when
 * the device is offline.
 */
package info.dalrelix.music.playlist.fragments;

import android.content.Context;
import android.widget.Toast;

import info.dalrelix.music.playlist.R;
import info.dalrelix.music.playlist.base.BaseFragment;
import info.dalrelix.music.playlist.interfaces.IMainController;
import info.dalrelix.music.playlist.interfaces.ISecondaryController;
import info.dalrelix.music.playlist.playlist.NetworkUtils;

public class ControllerFragment extends BaseFragment {

    private IMainController mainController;
    private ISecondaryController secondaryController;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);


        // Attaching fails with a ClassCastException unless the host context implements both
        // controller interfaces.
        try {
            mainController = (IMainController) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement IMainController");
        }

        try {
            secondaryController = (ISecondaryController) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement IMainController");
        }


    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Once detached, both getters return null, so subclasses check them before use.
        mainController = null;
        secondaryController = null;
    }

    /**
     * Returns false without a toast while the fragment has no context; the toast appears only when
     * a context exists and NetworkUtils reports the device offline.
     */
    protected boolean checkNetworkAvailable(){

        boolean isAvailable = false;

        if(getContext()!=null){

            if(NetworkUtils.isOnline(getContext())){

                isAvailable = true;

            }else{
                Toast.makeText(getContext(), R.string.error_internet_not_available, Toast.LENGTH_SHORT).show();
            }

        }

        return isAvailable;
    }


    public IMainController getMainController() {
        return mainController;
    }

    public ISecondaryController getSecondaryController(){
        return secondaryController;
    }


}
