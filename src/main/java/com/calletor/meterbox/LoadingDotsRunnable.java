/*
 * Animates a loading message on PurchaseActivity by adding zero to four dots after it. Each run
 * updates the text and posts activity.delayedTask again after 300 ms.
 */
package com.calletor.meterbox;

class LoadingDotsRunnable implements Runnable { 
    final PurchaseActivity activity;

    LoadingDotsRunnable(PurchaseActivity activity) {
        this.activity = activity;
    }

            @Override
            public void run() {
            activity.dotCount++;
            // dotCount cycles 1, 2, 3, 4, 0, so the dots grow and then reset.
            if (activity.dotCount > 4) activity.dotCount = 0;

            String dots = "";
            switch (activity.dotCount) {
                case 0: dots = ""; break;
                case 1: dots = " ."; break;
                case 2: dots = " . ."; break;
                case 3: dots = " . . ."; break;
                case 4: dots = " . . . ."; break;
                default: activity.dotCount = 0; 
            }
            activity.messageText.setText(activity.getString(R.string.PURCHASE_UI_STATE_LOADING_DATA) + dots);
            // The loop runs until something removes delayedTask from the handler, as
            // InventoryCallback does once inventory arrives.
            activity.handler.postDelayed(activity.delayedTask, 300L);
        }
}
