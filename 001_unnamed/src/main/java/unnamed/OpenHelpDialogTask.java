/*
 * Runnable holding a ChoosePlayModeFragment whose run calls openHelpDialog; the fragment posts it
 * 2500 ms after creating its view.
 */
package unnamed;

final class OpenHelpDialogTask implements Runnable{
    private final ChoosePlayModeFragment owner;

    private OpenHelpDialogTask(ChoosePlayModeFragment owner) {
        this.owner = owner;
    }

    public static Runnable create(ChoosePlayModeFragment owner){
        return new OpenHelpDialogTask(owner);
    }

    @Override
    public void run(){
        owner.openHelpDialog();
    }
}
