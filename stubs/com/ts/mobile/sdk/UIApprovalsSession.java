// Stand-in for the sign-in SDK (com.ts; a sign-in service, not rebuilt): the approvals-management session.
package com.ts.mobile.sdk;

import java.util.List;
import java.util.Map;

public interface UIApprovalsSession {
	void startSession(ApprovalManagementSessionServices services, PolicyAction action, Map<String, Object> context);

	void setSessionApprovalsList(List<?> approvals);

	void endSession();
}
