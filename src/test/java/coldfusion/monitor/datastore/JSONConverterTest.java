package coldfusion.monitor.datastore;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;
import java.util.Collections;

import org.junit.jupiter.api.Test;

class JSONConverterTest {

    /** A search of an index that does not exist answers with an error and no "hits". */
    @Test
    void replyWithoutHitsGivesNoHeartbeats() {
        String reply = "{\"error\":{\"type\":\"index_not_found_exception\",\"index\":\"heartbeat\"},\"status\":404}";
        assertEquals(Collections.emptyList(),
                JSONConverter.INSTANCE.toInstanceHeartBeatList(reply, Arrays.<Object>asList("hits", "hits"), "_source"));
    }
}
