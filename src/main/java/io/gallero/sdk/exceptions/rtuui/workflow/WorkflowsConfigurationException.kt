package io.gallero.sdk.exceptions.rtuui.workflow

import java.io.IOException

/** A workflow is configured wrongly, e.g. a step type has no scanner. */
class WorkflowsConfigurationException(message: String) : IOException(message)
