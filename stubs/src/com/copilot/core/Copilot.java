// Stand-in for the Copilot SDK (com.copilot): sign-in, things and analytics. Accounts, the
// signed-in session, associated things and logged events live in this process. Calls answer on a
// background thread, with ConnectivityError (where the call has it) while the device is offline.
// The app must call Copilot.setup(Context) once (Application.onCreate) before any Manage call.
package com.copilot.core;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.copilot.analytics.AnalyticsEvent;
import com.copilot.authentication.model.enums.ApproveTermsOfUseError;
import com.copilot.authentication.model.enums.ElevateAnonymousUserError;
import com.copilot.authentication.model.enums.FetchPasswordRulesPolicyError;
import com.copilot.authentication.model.enums.LoginError;
import com.copilot.authentication.model.enums.ResetPasswordError;
import com.copilot.authentication.model.enums.SignupAnonymouslyError;
import com.copilot.authentication.model.enums.SignupError;
import com.copilot.authentication.model.validation.PasswordRule;
import com.copilot.system.model.AppVersionStatusModel;
import com.copilot.system.model.enums.CheckAppVersionStatusError;
import com.copilot.thing.model.CanAssociateModel;
import com.copilot.thing.model.ThingModel;
import com.copilot.thing.model.ThingStatusModel;
import com.copilot.thing.model.enums.AssociateThingError;
import com.copilot.thing.model.enums.CanAssociateThingError;
import com.copilot.thing.model.enums.FetchThingsError;
import com.copilot.thing.model.enums.UpdateThingError;
import com.copilot.user.model.User;
import com.copilot.user.model.UserMeModel;
import com.copilot.user.model.enums.FetchMeError;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class Copilot {

    private static final Copilot INSTANCE = new Copilot();

    /** The password policy: returned by fetchPasswordPolicyConfiguration and enforced at sign-up. */
    private static final List<PasswordRule> PASSWORD_RULES = Collections.unmodifiableList(Arrays.asList(
            new PasswordRule(PasswordRule.RuleId.MinimumLength, 8),
            new PasswordRule(PasswordRule.RuleId.Complexity_MinimumUpperCase, 1),
            new PasswordRule(PasswordRule.RuleId.Complexity_MinimumDigits, 1)));

    private static volatile Context appContext;
    private static volatile AppVersionStatusModel.VersionStatus appVersionStatus =
            AppVersionStatusModel.VersionStatus.Supported;

    // In-process store, touched under the Copilot.class lock (Call.execute).
    private static final Map<String, Account> accounts = new LinkedHashMap<>();
    private static final Map<String, Thing> things = new LinkedHashMap<>();
    private static volatile Account session;

    public final Reporter Report = new Reporter();
    public final Manager Manage = new Manager();

    public static Copilot getInstance() {
        return INSTANCE;
    }

    /** Gives the SDK the context through which it reads the device's network state. */
    public static void setup(Context context) {
        appContext = context.getApplicationContext();
    }

    /** The status checkAppVersionStatus() answers (Supported until set). */
    public static void setAppVersionStatus(AppVersionStatusModel.VersionStatus status) {
        appVersionStatus = status;
    }

    static void requireSetup() {
        if (appContext == null) {
            throw new IllegalStateException("Copilot.setup(Context) has not been called");
        }
    }

    static boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    private static final class Account {
        final String id = UUID.randomUUID().toString();
        String email;
        String password;
        String firstName = "";
        String lastName = "";
        boolean anonymous;
        String approvedTermsVersion;
    }

    private static final class Thing {
        final String ownerId;
        final String physicalId;
        String firmware;
        String model;
        String name;
        ThingStatusModel status;

        Thing(String ownerId, String physicalId, String firmware, String model) {
            this.ownerId = ownerId;
            this.physicalId = physicalId;
            this.firmware = firmware;
            this.model = model;
        }
    }

    private static boolean isEmpty(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static boolean isEmail(String s) {
        return s.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    }

    private static boolean meetsPolicy(String password) {
        for (PasswordRule rule : PASSWORD_RULES) {
            if (!rule.isValid(password)) {
                return false;
            }
        }
        return true;
    }

    private static Account sessionOrFail(Object error) {
        if (session == null) {
            throw Call.fail(error);
        }
        return session;
    }

    // ---- Report ----

    public static class Reporter {
        private final List<AnalyticsEvent> loggedEvents = new ArrayList<>();

        public void logEvent(AnalyticsEvent event) {
            synchronized (loggedEvents) {
                loggedEvents.add(event);
            }
        }

        /** Every event logged in this process so far, oldest first. */
        public List<AnalyticsEvent> getLoggedEvents() {
            synchronized (loggedEvents) {
                return new ArrayList<>(loggedEvents);
            }
        }
    }

    // ---- Manage.CopilotConnect ----

    public static class Manager {
        public final Connect CopilotConnect = new Connect();
    }

    public static class Connect {
        public final AuthApi Auth = new AuthApi();
        public final UserApi User = new UserApi();
        public final ThingApi Thing = new ThingApi();
        public final AppApi App = new AppApi();
        private final AuthTokenProvider authTokenProvider = new AuthTokenProvider();

        public AuthTokenProvider getAuthTokenProvider() {
            return authTokenProvider;
        }
    }

    public static class AuthTokenProvider {
        /** True while a session (signed-in or anonymous) is held. */
        public boolean canLoginSilently() {
            return session != null;
        }
    }

    public static class AuthApi {
        public LoginStep login() {
            return new LoginStep();
        }

        public SignupStep signup() {
            return new SignupStep();
        }
    }

    public static class LoginStep {
        public Call<Void, LoginError> withEmailPassword(final String email, final String password) {
            return new Call<Void, LoginError>(LoginError.ConnectivityError) {
                @Override
                Void run() {
                    if (isEmpty(email) || isEmpty(password)) {
                        throw fail(LoginError.InvalidParameters);
                    }
                    Account account = accounts.get(email.trim().toLowerCase());
                    if (account == null || !account.password.equals(password)) {
                        throw fail(LoginError.Unauthorized);
                    }
                    session = account;
                    return null;
                }
            };
        }
    }

    public static class SignupStep {
        public SignupConsentStep withNoGdprConsentRequired() {
            return new SignupConsentStep();
        }
    }

    public static class SignupConsentStep {
        public Call<Void, SignupAnonymouslyError> anonymously() {
            return new Call<Void, SignupAnonymouslyError>(SignupAnonymouslyError.ConnectivityError) {
                @Override
                Void run() {
                    Account account = new Account();
                    account.anonymous = true;
                    session = account;
                    return null;
                }
            };
        }

        public Call<Void, SignupError> withEmailPassword(final String email, final String password,
                                                         final String firstName, final String lastName) {
            return new Call<Void, SignupError>(SignupError.ConnectivityError) {
                @Override
                Void run() {
                    if (isEmpty(email) || isEmpty(password)) {
                        throw fail(SignupError.InvalidParameters);
                    }
                    if (!isEmail(email.trim())) {
                        throw fail(SignupError.InvalidEmail);
                    }
                    if (accounts.containsKey(email.trim().toLowerCase())) {
                        throw fail(SignupError.UserAlreadyExists);
                    }
                    if (!meetsPolicy(password)) {
                        throw fail(SignupError.PasswordPolicyViolation);
                    }
                    Account account = new Account();
                    setCredentials(account, email, password, firstName, lastName);
                    session = account;
                    return null;
                }
            };
        }
    }

    private static void setCredentials(Account account, String email, String password, String firstName, String lastName) {
        account.email = email.trim().toLowerCase();
        account.password = password;
        account.firstName = firstName == null ? "" : firstName;
        account.lastName = lastName == null ? "" : lastName;
        account.anonymous = false;
        accounts.put(account.email, account);
    }

    public static class UserApi {
        public ElevateStep elevateAnonymousUser() {
            return new ElevateStep();
        }

        public Call<UserMeModel, FetchMeError> fetchMe() {
            return new Call<UserMeModel, FetchMeError>(FetchMeError.ConnectivityError) {
                @Override
                UserMeModel run() {
                    Account account = sessionOrFail(FetchMeError.GeneralError);
                    return new UserMeModel(new User(account.id, account.firstName, account.lastName));
                }
            };
        }

        /** Accepted for the e-mail of a registered account. */
        public Call<Void, ResetPasswordError> resetPassword(final String email) {
            return new Call<Void, ResetPasswordError>(ResetPasswordError.ConnectivityError) {
                @Override
                Void run() {
                    if (isEmpty(email) || !accounts.containsKey(email.trim().toLowerCase())) {
                        throw fail(ResetPasswordError.InvalidParameters);
                    }
                    // This stub only checks that the e-mail belongs to an account created in this
                    // process and sends nothing, whereas the SDK asks its server to send the reset
                    // e-mail.
                    return null;
                }
            };
        }

        public UpdateMeStep updateMe() {
            return new UpdateMeStep();
        }
    }

    public static class ElevateStep {
        /** Turns the anonymous session's account into an e-mail account, keeping its id. */
        public Call<Void, ElevateAnonymousUserError> withEmailPassword(final String email, final String password,
                                                                     final String firstName, final String lastName) {
            return new Call<Void, ElevateAnonymousUserError>(ElevateAnonymousUserError.ConnectivityError) {
                @Override
                Void run() {
                    Account account = sessionOrFail(ElevateAnonymousUserError.RequiresRelogin);
                    if (!account.anonymous) {
                        throw fail(ElevateAnonymousUserError.CannotElevateANonAnonymousUser);
                    }
                    if (isEmpty(email) || isEmpty(password)) {
                        throw fail(ElevateAnonymousUserError.InvalidParameters);
                    }
                    if (!isEmail(email.trim())) {
                        throw fail(ElevateAnonymousUserError.InvalidEmail);
                    }
                    if (accounts.containsKey(email.trim().toLowerCase())) {
                        throw fail(ElevateAnonymousUserError.UserAlreadyExists);
                    }
                    if (!meetsPolicy(password)) {
                        throw fail(ElevateAnonymousUserError.PasswordPolicyViolation);
                    }
                    setCredentials(account, email, password, firstName, lastName);
                    return null;
                }
            };
        }
    }

    public static class UpdateMeStep {
        public Call<Void, ApproveTermsOfUseError> approveTermsOfUse(final String version) {
            return new Call<Void, ApproveTermsOfUseError>(ApproveTermsOfUseError.ConnectivityError) {
                @Override
                Void run() {
                    Account account = sessionOrFail(ApproveTermsOfUseError.RequiresRelogin);
                    if (isEmpty(version)) {
                        throw fail(ApproveTermsOfUseError.InvalidTermsKey);
                    }
                    account.approvedTermsVersion = version;
                    return null;
                }
            };
        }
    }

    public static class ThingApi {
        /** The things associated with the signed-in user, oldest first. */
        public Call<List<ThingModel>, FetchThingsError> fetchThings() {
            return new Call<List<ThingModel>, FetchThingsError>(null) {
                @Override
                List<ThingModel> run() {
                    Account account = sessionOrFail(FetchThingsError.UserNotAuthorized);
                    List<ThingModel> list = new ArrayList<>();
                    for (Thing thing : things.values()) {
                        if (thing.ownerId.equals(account.id)) {
                            list.add(new ThingModel(thing.physicalId));
                        }
                    }
                    return list;
                }
            };
        }

        /** Succeeds when no user has the thing yet. */
        public Call<CanAssociateModel, CanAssociateThingError> checkIfCanAssociate(final String physicalId) {
            return new Call<CanAssociateModel, CanAssociateThingError>(null) {
                @Override
                CanAssociateModel run() {
                    sessionOrFail(CanAssociateThingError.UserNotAuthorized);
                    if (isEmpty(physicalId)) {
                        throw fail(CanAssociateThingError.ThingNotFound);
                    }
                    if (things.containsKey(physicalId)) {
                        throw fail(CanAssociateThingError.CanAssociateFalse);
                    }
                    return new CanAssociateModel();
                }
            };
        }

        public UpdateThingCall updateThing(String thingId) {
            return new UpdateThingCall(thingId);
        }

        public Call<ThingModel, AssociateThingError> associateThing(final String physicalId, final String firmware,
                                                                   final String model) {
            return new Call<ThingModel, AssociateThingError>(AssociateThingError.ConnectivityError) {
                @Override
                ThingModel run() {
                    Account account = sessionOrFail(AssociateThingError.UserNotAuthorized);
                    if (isEmpty(physicalId)) {
                        throw fail(AssociateThingError.InvalidParameters);
                    }
                    if (things.containsKey(physicalId)) {
                        throw fail(AssociateThingError.ThingAlreadyAssociated);
                    }
                    things.put(physicalId, new Thing(account.id, physicalId, firmware, model));
                    return new ThingModel(physicalId);
                }
            };
        }
    }

    /** Thing.updateThing(thingId): the with* values given are stored on the user's thing. */
    public static class UpdateThingCall extends Call<ThingModel, UpdateThingError> {
        private final String thingId;
        private String name;
        private String firmware;
        private ThingStatusModel status;

        UpdateThingCall(String thingId) {
            super(null);
            this.thingId = thingId;
        }

        public UpdateThingCall withName(String name) {
            this.name = name;
            return this;
        }

        public UpdateThingCall withFirmware(String firmware) {
            this.firmware = firmware;
            return this;
        }

        public UpdateThingCall withStatus(ThingStatusModel status) {
            this.status = status;
            return this;
        }

        @Override
        ThingModel run() {
            Account account = sessionOrFail(UpdateThingError.UserNotAuthorized);
            Thing thing = thingId == null ? null : things.get(thingId);
            if (thing == null || !thing.ownerId.equals(account.id)) {
                throw fail(UpdateThingError.ThingNotFound);
            }
            if (name != null) {
                thing.name = name;
            }
            if (firmware != null) {
                thing.firmware = firmware;
            }
            if (status != null) {
                thing.status = status;
            }
            return new ThingModel(thing.physicalId);
        }
    }

    public static class AppApi {
        public Call<AppVersionStatusModel, CheckAppVersionStatusError> checkAppVersionStatus() {
            return new Call<AppVersionStatusModel, CheckAppVersionStatusError>(null) {
                @Override
                AppVersionStatusModel run() {
                    return new AppVersionStatusModel(appVersionStatus);
                }
            };
        }

        public Call<List<PasswordRule>, FetchPasswordRulesPolicyError> fetchPasswordPolicyConfiguration() {
            return new Call<List<PasswordRule>, FetchPasswordRulesPolicyError>(FetchPasswordRulesPolicyError.ConnectivityError) {
                @Override
                List<PasswordRule> run() {
                    // The rules come from the fixed list in this class, so every call gets the
                    // same three rules, whereas the SDK asks its server for the policy configured
                    // for the application.
                    return new ArrayList<>(PASSWORD_RULES);
                }
            };
        }
    }
}
