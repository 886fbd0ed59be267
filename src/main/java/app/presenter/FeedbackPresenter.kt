/*
 * Passes feedback text unchanged to the injected FeedbackTask, which the init-time Injector call
 * fills before sendFeedback.
 */
package app.presenter

import app.bootstrap.Injector
import app.content.FeedbackTask
import javax.inject.Inject

/**
 * Presenter for Feedback usecases
 */
class FeedbackPresenter {

  @field:Inject
  lateinit var sendFeedbackUseCase: FeedbackTask

  init {
    Injector.injectFeedbackPresenter(this)
  }

  fun sendFeedback(feedback: String) {
    sendFeedbackUseCase.submitFeedback(feedback)
  }

}
