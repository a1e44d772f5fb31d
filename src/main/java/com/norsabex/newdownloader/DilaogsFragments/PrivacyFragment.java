/*
 * Bottom sheet that displays a fixed privacy policy built as one string literal in code, with the
 * MAIL constant spliced into the contact paragraph. It has no buttons, listeners or state.
 * onCreateDialog inflates the layout, applies the shared bottom-sheet style, removes the title,
 * and fills the single text view. The paragraphs are separated by blank lines written as "\n\n"
 * inside the literal. Because the text is not a string resource, it reads the same whatever
 * language the app is set to.
 */
package com.norsabex.newdownloader.DilaogsFragments;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norsabex.newdownloader.R;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

public class PrivacyFragment extends BottomSheetDialogFragment {

    /**
     * Public and static, so other classes can use the same contact value. Here it is concatenated
     * into the policy's final paragraph.
     */
    public static final String MAIL = "contact@mail.example";

    public PrivacyFragment() {}

    public static PrivacyFragment newInstance() {
        return new PrivacyFragment();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Inflated the same way as the other sheets: a temporary RelativeLayout parent supplies
        // layout params, but the view is not attached to it.
        View view = getActivity().getLayoutInflater().inflate(R.layout.fragment_privacy, new RelativeLayout(getActivity()), false);
        BottomSheetDialog dialog = new BottomSheetDialog(getActivity(), R.style.BottomSheetStyle);
        // Android requires window features to be requested before content is set, so this call
        // must stay ahead of setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);

        TextView textView = dialog.findViewById(R.id.privacy_textview);
        // The whole text is assembled with + at compile time except MAIL. Since MAIL is a static
        // final String constant, the full string is also a compile-time constant. Any edit to the
        // wording has to be made here, because no resource file holds it, and it will not follow
        // locale changes.
        textView.setText("Privacy Policy\n\nProtecting your privacy is important to us. " +
                "We hope the following statement will help you understand how our app deals with " +
                "the personal identifiable information you may occasionally provide to us via Internet " +
                "(the Google Play Platform).\n\nGenerally, we do not collect any PII from you when you download our Android applications. "+
                "To be specific, we do not require the consumers to get registered before downloading the application, nor do we keep track of the " +
                "consumers' visits of our application, we even don't have a Server to store such PII.\n\n" +
                "Information we collect Cookies ( Webview browser cookies) - When you visit Forum service, we may send one or more cookies ? files with small amount of data that is commonly used an anonymous unique identifier " +
                "?to your mobile device that uniquely identifies your device and allows the application to help you log in faster and enhance your navigation through the Forum. " +
                "You can reset your web browser to refuse all cookies or to indicate when a cookie is being sent. If you choose to refuse our cookies, you may not be able to use some portions of this Service.\n" +
                "Analytics - We use third party analytics tool, Google Analytics, to help us measure traffic and usage trends for the service. Google Analytics collects information such as " +
                "how often users visit our services, what pages they visit when they do so, and what other pages they use prior to coming to our services. " +
                "We use the information get from Google Analytics only to improve our services.\n\n" +
                "How we use your information In above situation, we guarantee that your PII will only be used for contacting you and improving our services. " +
                "We will never use such information (e.g. your name and email address) for any other purposes, such as to further market our products, " +
                "or to disclose your personal information to a third party for commercial gains.\n\n" +
                "Contact us It should be noted that whether or not to send us your feedback or bug report is a completely voluntary initiative upon your own decision. " +
                "If you have concern about your PII being misused, or if you want further information about our privacy policy and what it means, " +
                "please feel free to email us at " + MAIL + ", we will endeavor to provide clear answers to your questions in a timely manner.\n\n");
        return dialog;
    }
}
