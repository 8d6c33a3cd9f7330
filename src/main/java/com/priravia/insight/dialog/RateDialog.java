/*
 * Lets the user rate a facility question by question and sends each star change to the server at
 * once, not on OK. setData supplies the questions, the user's earlier answers and the facility id.
 * onCreateDialog then lists the active questions, prefilled from those answers. Inactive questions
 * that already have an answer stay behind a button, and tapping it adds them as read-only rows.
 * The OK button only closes the dialog, since no rating waits for it.
 */
package com.priravia.insight.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.priravia.insight.R;
import com.priravia.insight.manager.ProfileManager;
import com.priravia.insight.model.rating.Answer;
import com.priravia.insight.model.rating.Question;
import com.priravia.insight.model.rating.SetRatingResponse;
import com.priravia.insight.network.ApiClient;
import com.priravia.insight.network.ApiInterface;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RateDialog extends DialogFragment {

    /**
     * Marks a question with no earlier answer; getCorrectRate turns it into MinRate for display.
     */
    private static final int EmptyRate = -1;
    private static final int MinRate = 1;
    private static final int MaxRate = 5;
    private static final String Tag = "RateDialog";

    private List<Question> questions;
    private List<Answer> answers;
    private int facilityId;
    private View view;

    /**
     * Must be called before the dialog is shown. A null answers list becomes empty so the lookups
     * can loop over it. A null questions list makes addQuestions and hasOldQuestions return early,
     * as in a dialog that the system recreates without this call.
     */
    public void setData(List<Question> questions, List<Answer> answers, int facilityId){
        this.questions = questions;
        this.answers = answers;
        this.facilityId = facilityId;

        if (this.answers == null)
            this.answers = new ArrayList<>();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        view = inflater.inflate(R.layout.dialog_rate, null, false);

        LinearLayout container = view.findViewById(R.id.questions_data);

        TextView showOldButton = view.findViewById(R.id.old_questions_button);
        showOldButton.setOnClickListener(showOldListener);
        // Shown only when some earlier answer belongs to an inactive question, the same rows the
        // old list would add.
        showOldButton.setVisibility(hasOldQuestions() ? View.VISIBLE : View.GONE);

        addQuestions(container, true);

        return new AlertDialog.Builder(getActivity(), R.style.CustomAlertDialog)
                .setTitle(getActivity().getString(R.string.rate_us_title))
                .setView(view)
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }

    /**
     * Posts the new value for the question whose id sits in the bar's tag. The float is cut to an
     * int and clamped to 1 to 5, so 3.5 sends 3 and 0 sends 1. Each change sends its own request,
     * and a failure only shows a toast while the bar keeps the new value.
     */
    private RatingBar.OnRatingBarChangeListener ratingListener = new RatingBar.OnRatingBarChangeListener() {
        @Override
        public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
            int questionId = (Integer) ratingBar.getTag();
            String userId = ProfileManager.getInstance(getActivity()).getId();

            ApiClient.getClient().
                    create(ApiInterface.class).
                    setRating("set", userId, facilityId, questionId, getCorrectRate((int)rating)).
                    enqueue(new Callback<SetRatingResponse>() {
                        @Override
                        public void onResponse(Call<SetRatingResponse> call, Response<SetRatingResponse> response) {
                            // A null body is reported through onFailure like a network error; a
                            // reply with a body is only logged.
                            if (response.body() == null) {
                                onFailure(call, new IOException("HTTP " + response.code()));
                                return;
                            }
                            Log.d(Tag, "SetRatingResponse Result" + response.body().toString());
                        }

                        @Override
                        public void onFailure(Call<SetRatingResponse> call, Throwable t) {
                            // A reply after the dialog has left its activity has no screen to show on.
                            if (!isAdded()) {
                                return;
                            }
                            Toast.makeText(getActivity(), "Unable to fetch json: " + t.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    });
        }
    };

    private final View.OnClickListener showOldListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Hiding the button means the old rows can be added only once.
            v.setVisibility(View.GONE);

            LinearLayout oldContainer = view.findViewById(R.id.old_questions_data);
            addQuestions(oldContainer, false);
        }
    };

    private void addQuestions(LinearLayout questionsContainer, boolean isActive){
        if (questions == null)
            return;

        // Questions are added in list order, each only when its active flag matches the requested
        // group.
        for(int i=0; i<questions.size(); i++) {
            Question question = questions.get(i);
            int rate = getOldRating(question.getId());

            if (question.isActive() != isActive)
                continue;

            addQuestion(question, questionsContainer, rate, isActive);
        }
    }

    private void addQuestion(Question question, LinearLayout questionsContainer, int rate, boolean isActive) {
        // Old questions with no earlier answer are skipped.
        if (!isActive && rate == EmptyRate)
            return;

        RelativeLayout item = (RelativeLayout) getActivity().getLayoutInflater().inflate(R.layout.rate_dialog_item, null);

        TextView questionText = item.findViewById(R.id.text);
        questionText.setText(question.getQuestion());

        RatingBar ratingBar = item.findViewById(R.id.rating_bar);
        ratingBar.setTag(question.getId());
        // The listener is attached only after the progress is set, so the prefilled value is not
        // posted as a new rating. An unanswered question shows 1.
        ratingBar.setProgress(getCorrectRate(rate));

        if (isActive)
            ratingBar.setOnRatingBarChangeListener(ratingListener);
        else
            ratingBar.setEnabled(false);

        questionsContainer.addView(item);
    }

    /**
     * Returns the rating of the first answer for this question, or EmptyRate if there is none.
     */
    private int getOldRating(int questionId){
        for (Answer a : this.answers) {
            if (a.getQuestionId() == questionId)
                return a.getRating();
        }

        return EmptyRate;
    }

    private boolean hasOldQuestions(){
        if (questions == null)
            return false;

        for (Answer a : this.answers) {
            for (Question q : this.questions) {
                if (a.getQuestionId() == q.getId() && !q.isActive())
                    return true;
            }
        }

        return false;
    }

    /**
     * Clamps to the range 1 to 5, so -1 gives 1 and 7 gives 5.
     */
    private static int getCorrectRate(int rate){
        if (rate < MinRate)
            return MinRate;

        if (rate > MaxRate)
            return MaxRate;

        return rate;
    }
}
