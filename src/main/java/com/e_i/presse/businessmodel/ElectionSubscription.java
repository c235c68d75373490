/*
 * Records a followed (sub-)town within one election and the channels to join, compared by key and
 * election key together.
 */
package com.e_i.presse.businessmodel;

import java.io.Serializable;
import java.util.List;
import java.util.Objects;

/**
 * A (sub-)town whose results the user follows in an election, with the notification channels to
 * join. Two subscriptions are the same when their key and election key are.
 */
public class ElectionSubscription implements Serializable {

    public static final long serialVersionUID = 1L;

    public String key;
    public String name;
    public String electionKey;
    public List<String> channelList;

    public ElectionSubscription(String key, String name, String electionKey, List<String> channelList) {
        this.key = key;
        this.name = name;
        this.electionKey = electionKey;
        this.channelList = channelList;
    }

    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    public String getElectionKey() {
        return electionKey;
    }

    public List<String> getChannelList() {
        return channelList;
    }

    @Override
    public boolean equals(Object o) {
        // The election key is part of identity, so following the same town key in two elections
        // gives two distinct subscriptions. The name and the channels are ignored.
        return o instanceof ElectionSubscription && Objects.equals(key, ((ElectionSubscription) o).key)
                && Objects.equals(electionKey, ((ElectionSubscription) o).electionKey);
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields as equals, so sets and maps stay consistent.
        return Objects.hash(key, electionKey);
    }
}
