/*
 * Checks that a user with no energy left can buy one with coins when tapping Play. A freshly
 * registered user spends the day's energy through five getTopicWord calls, and getUserEnergy
 * confirms the count is zero. MainActivity's Play button and the buy-energy offer are then tapped.
 * The test checks that ChoosePlayModeFragment fills mainContainer and that the server's books now
 * show one energy and a coin balance lowered by exactly the cost the earlier snapshot reported.
 */
package ir.talbetro.boom.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ir.talbetro.boom.R;
import ir.talbetro.boom.RobolectricHost;
import ir.talbetro.boom.StandInServer;
import ir.talbetro.boom.TestAccounts;
import ir.talbetro.boom.model.rest.EnergyResponse;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import unnamed.BoomApiClient;
import unnamed.ChoosePlayModeFragment;

/** Energy: each play spends one on the server; with none left, Play offers one for coins. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityEnergyTest {

    @Test
    public void withNoEnergyLeftPlayOffersOneForCoinsThenThePlayModes() throws Exception {
        StandInServer.start();
        TestAccounts.signIn(TestAccounts.register("989124100001"));
        // Five competition drawings, as the user made them, spend the day's energy.
        for (int i = 0; i < 5; i++) {
            TestAccounts.await(BoomApiClient.getMainInstance()::getTopicWord);
        }
        // The snapshot taken after spending is the baseline for the final check: with 50 coins and
        // a cost of 10 reported here, the balance afterwards must be 40.
        EnergyResponse before = TestAccounts.await(BoomApiClient.getMainInstance()::getUserEnergy);
        assertEquals(0, before.getCount());
        RobolectricHost host = new RobolectricHost(RuntimeEnvironment.getApplication());
        MainActivity main = host.launchUntil(MainActivity.class);

        main.findViewById(R.id.playButton).performClick();
        // The app's clock runs three seconds so the energy request can answer and the offer can
        // appear before its text is searched for.
        host.run(3_000);
        LoginActivityTest.click(main, main.getString(R.string.main_buy_energy));
        host.run(2_000);

        assertTrue("the play modes did not open",
                main.getSupportFragmentManager().findFragmentById(R.id.mainContainer) instanceof ChoosePlayModeFragment);
        EnergyResponse after = TestAccounts.await(BoomApiClient.getMainInstance()::getUserEnergy);
        assertEquals(1, after.getCount());
        assertEquals(before.getCoin() - before.getCost(), after.getCoin());
    }
}
