/*
 * Adapts the policy library's PolicyListener to an optional AgreementListener, sending a true
 * result to onAgree and a false one to onRefuse.
 */
package privacy.agreement

import app.privacy.listener.PolicyListener

/**
 * @description :
 * 将同意与拒绝分别回调给业务方
 */
class AgreementCallbackAdapter(private val listener: AgreementListener?) : PolicyListener {

    override fun onPolicyResult(agree: Boolean, step: Int) {
        if(agree){
            listener?.onAgree()
        }else{
            listener?.onRefuse()
        }
    }

    override fun onStepChanged(step: Int) {
        listener?.onRefuse()
    }
}
