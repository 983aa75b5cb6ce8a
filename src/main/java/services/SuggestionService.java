/*
 * Reads the community ratings node once from Firebase Realtime Database and hands the raw
 * snapshot, or the error, to a DataCallback, leaving decoding of the children to the caller.
 */
package services;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import utils.DataCallback;

public class SuggestionService {

    private static SuggestionService instance;

    public static synchronized SuggestionService getInstance() {
        if (instance == null) {
            instance = new SuggestionService();
        }
        return instance;
    }

    // community ratings: one child per item id with good ("g") and bad ("b") counts
    public void fetchRatings(final DataCallback callback) {
        // A single-value listener fires once and then detaches, so each call reads again;
        // onSuccess receives a DataSnapshot and onFailure a DatabaseError, both typed as Object.
        FirebaseDatabase.getInstance().getReference("ratings").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                callback.onSuccess(dataSnapshot);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                callback.onFailure(databaseError);
            }
        });
    }
}
