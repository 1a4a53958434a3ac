/*
 * Holds shared state containers: three s6.f_2 queues and two o.s_2 objects. The first is built
 * from the names of the first two AutomationUserIdState constants, and the second from the first
 * three StartupState constants. subscribe adds a listener to the q member of flavorNames, the
 * StartupState one.
 */
package store;

import ir.metrix.AutomationUserIdState;
import ir.metrix.StartupState;

import java.util.ArrayList;

public final class StateCenter {
    public final s6.f_2 messageQueue = new s6.f_2();
    public final s6.f_2 taskQueue = new s6.f_2();
    public final s6.f_2 deliveryQueue = new s6.f_2();
    public final o.s_2 userIdStates;
    public final o.s_2 flavorNames;

    public StateCenter() {
        AutomationUserIdState[] userIdStateValues = AutomationUserIdState.values();
        ArrayList userIdStateNames = new ArrayList<>(2);
        int index = 0;
        // The fixed counts 2 and 3 require the enums to have at least that many constants, or the
        // array read throws.
        for (int userIdIndex = 0; userIdIndex < 2; userIdIndex++) {
            userIdStateNames.add(userIdStateValues[userIdIndex].name());
        }
        userIdStates = new o.s_2(userIdStateNames);
        StartupState[] startupStateValues = StartupState.values();
        ArrayList startupStateNames = new ArrayList<>(3);
        // index is declared before the first loop but stays 0 until this loop.
        for (; index < 3; index++) {
            startupStateNames.add(startupStateValues[index].name());
        }
        flavorNames = new o.s_2(startupStateNames);
    }

    public static void subscribe(StateCenter stateCenter, G6.a_2 listener) {
        o.s_2 states = stateCenter.flavorNames;
        ((s6.f_2) states.q).b(listener);
    }
}
