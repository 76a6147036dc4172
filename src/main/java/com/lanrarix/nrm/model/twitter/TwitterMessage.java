package com.lanrarix.nrm.model.twitter;

import com.lanrarix.nrm.model.TickerItem;

/**
 * A message of the station's timeline; it is shown by the same adapters as the mailbox messages.
 */
public class TwitterMessage extends TickerItem {

    public TwitterMessage() {

    }
}
